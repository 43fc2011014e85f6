package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate;
import com.pelvaro.saas.gototraining.ui.view.ScreenViewingLayout;

import javax.inject.Inject;

/**
 * Shows the presenter's screen.
 */
public class ScreenViewingFragment extends BaseSessionFeatureFragment implements ScreenViewingLayout.OnScreenUpdatedCallback {
    @Inject
    IScreenViewingDelegate screenViewingDelegate;

    private ScreenViewingLayout screenViewingLayout;
    private ScreenViewSingleTapListener listener;

    public static ScreenViewingFragment newInstance() {
        return new ScreenViewingFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ScreenViewSingleTapListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + ScreenViewSingleTapListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenViewingLayout = (ScreenViewingLayout) inflater.inflate(R.layout.fragment_screen_viewing, container, false);
        screenViewingLayout.setCallBack(this);
        return screenViewingLayout;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        TensileImageView screenView = screenViewingDelegate.getView();
        if (screenView != null) {
            screenViewingLayout.addView(screenView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        listener.onSingleTapConfirmed();
    }

    public interface ScreenViewSingleTapListener {
        void onSingleTapConfirmed();
    }
}
