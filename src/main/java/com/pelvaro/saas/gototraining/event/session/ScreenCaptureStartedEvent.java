package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenCaptureStartedEvent is fired when screen sharing has started.
 */
public class ScreenCaptureStartedEvent {

}
