package com.pelvaro.saas.gototraining.event.session;

/**
 * ScreenViewingStartedEvent is fired when we have detected the presenter has started screen sharing and we have started
 * viewing the screen share
 */
public class ScreenViewingStartedEvent {
}
