/*
 * Event object holding a single success flag, fixed at construction and read through
 * wasSuccessful.
 */
package com.pelvaro.saas.gototraining.event.join;

public class AddAttendeeInfoEvent {
    private boolean success;

    public AddAttendeeInfoEvent(boolean success) {
        this.success = success;
    }

    public boolean wasSuccessful() {
        return success;
    }
}
