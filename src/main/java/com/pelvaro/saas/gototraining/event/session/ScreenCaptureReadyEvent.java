package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenCaptureReadyEvent is fired when screen capture is ready and we can begin broadcasting.
 */
public class ScreenCaptureReadyEvent {
}
