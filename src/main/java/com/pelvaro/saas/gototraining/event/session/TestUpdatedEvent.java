package com.pelvaro.saas.gototraining.event.session;

/**
 * Event fired when the presenter adds, edits, or deletes a test
 */
public class TestUpdatedEvent {
    // carries no data, only signals that the tests were updated
}
