package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenCaptureStoppedEvent is fired when screen capture has stopped.
 */
public class ScreenCaptureStoppedEvent {
}
