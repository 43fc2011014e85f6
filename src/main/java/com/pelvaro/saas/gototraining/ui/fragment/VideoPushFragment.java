package com.pelvaro.saas.gototraining.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.event.session.VideoSharingStateEvent;
import com.pelvaro.saas.gototraining.model.VideoPushInfo;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;
import com.squareup.otto.Subscribe;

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
        onVideoSharingStateChanged(null);
    }

    /** Loads the player page on the pushed video's state and app URL, as the organizer last set them. */
    @Subscribe
    public void onVideoSharingStateChanged(VideoSharingStateEvent event) {
        String playerUrl = videoPushModel.getVideoPushPlayerUrl();
        VideoPushInfo info = videoPushModel.getVideoPushInfo();
        if (playerUrl != null && info != null) {
            playerUrl = Uri.parse(playerUrl).buildUpon().appendQueryParameter("state", info.getState())
                    .appendQueryParameter("appUrl", info.getAppUrl()).toString();
        }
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
