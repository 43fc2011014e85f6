package com.pelvaro.saas.gototraining.event.session;

/**
 * Event fired when the presenter adds, edits, or deletes a poll
 */
public class PollUpdatedEvent {
    // carries no data, only signals that the polls were updated
}
