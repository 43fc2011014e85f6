package com.pelvaro.saas.gototraining.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;

import javax.inject.Inject;

/**
 * Plays the video the organizer pushes to the session in the video push player page.
 */
public class VideoPushFragment extends BaseSessionFeatureFragment {
    @Inject
    IVideoPushModel videoPushModel;

    private WebView videoPushWebView;

    public static VideoPushFragment newInstance() {
        return new VideoPushFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_push, container, false);
        videoPushWebView = (WebView) view.findViewById(R.id.video_push_webview);
        videoPushWebView.getSettings().setJavaScriptEnabled(true);
        videoPushWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        return view;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        String playerUrl = videoPushModel.getVideoPushPlayerUrl();
        if (playerUrl != null && !playerUrl.equals(videoPushWebView.getUrl())) {
            videoPushWebView.loadUrl(playerUrl);
        }
    }

    @Override
    public void onDestroyView() {
        videoPushWebView.destroy();
        super.onDestroyView();
    }
}
