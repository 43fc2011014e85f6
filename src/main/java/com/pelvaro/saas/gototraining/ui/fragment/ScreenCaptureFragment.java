package com.pelvaro.saas.gototraining.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureFailedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureReadyEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStartedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStoppedEvent;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.ui.activity.ScreenCapturePermissionActivity;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Lets the presenter start and stop sharing this device's screen.
 */
public class ScreenCaptureFragment extends BaseSessionFeatureFragment implements View.OnClickListener {
    @Inject
    IScreenCaptureDelegate screenCaptureDelegate;
    @Inject
    IScreenCaptureModel screenCaptureModel;
    @Inject
    SessionEventBuilder sessionEventBuilder;

    private Button screenCaptureButton;

    public static ScreenCaptureFragment newInstance() {
        return new ScreenCaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_capture, container, false);
        screenCaptureButton = (Button) view.findViewById(R.id.screen_capture_button);
        screenCaptureButton.setOnClickListener(this);
        screenCaptureButton.setEnabled(false);
        return view;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (screenCaptureModel.isCapturing()) {
            screenCaptureDelegate.stopScreenCapture();
        } else if (screenCaptureDelegate.isAuthorized()) {
            sessionEventBuilder.onScreenCaptureStartedViaButton();
            screenCaptureDelegate.startScreenCapture();
        } else {
            ScreenCapturePermissionActivity.start(getActivity(), IScreenCaptureDelegate.ScreenCaptureStartMethod.BUTTON);
        }
    }

    private void updateViews() {
        screenCaptureButton.setEnabled(
                screenCaptureModel.getScreenCaptureAbility() == IScreenCaptureModel.ScreenCaptureAbility.SUPPORTED);
        screenCaptureButton.setText(screenCaptureModel.isCapturing()
                ? R.string.notification_action_stop_screen_sharing
                : R.string.notification_action_start_screen_sharing);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScreenCaptureReady(ScreenCaptureReadyEvent event) {
        updateViews();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScreenCaptureFailed(ScreenCaptureFailedEvent event) {
        updateViews();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScreenCaptureStarted(ScreenCaptureStartedEvent event) {
        updateViews();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScreenCaptureStopped(ScreenCaptureStoppedEvent event) {
        updateViews();
    }
}
