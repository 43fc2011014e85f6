package com.pelvaro.saas.gototraining.event.session;

/**
 * BroadcastStartedEvent is fired when we detect that media projection has started while the user
 * is on the application screen.
 */
public class BroadcastStartedEvent {
}
