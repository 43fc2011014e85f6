/*
 * Event object holding one session attendee key string, stored unchanged by the constructor and
 * returned as is by its getter.
 */
package com.pelvaro.saas.gototraining.event.join;

public class SessionAttendeeKeyReceivedEvent {
    private String sessionAttendeeKey;

    public SessionAttendeeKeyReceivedEvent(String sessionAttendeeKey) {
        this.sessionAttendeeKey = sessionAttendeeKey;
    }

    public String getSessionAttendeeKey() {
        return sessionAttendeeKey;
    }
}
