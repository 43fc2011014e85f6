package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenViewingStoppedEvent is fired when we have detected the presenter has stopped screen sharing and we are no
 * longer viewing the screen share
 */
public class ScreenViewingStoppedEvent {
}
