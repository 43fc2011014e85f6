package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenCaptureFailedEvent is fired if ScreenCapture fails due to reasons other than the user
 * denying the microphone/camera permissions request or the screenCapture permission.
 */
public class ScreenCaptureFailedEvent {
}
