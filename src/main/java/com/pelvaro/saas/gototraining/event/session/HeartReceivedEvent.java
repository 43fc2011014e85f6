/*
 * Carries the participant id tied to a received heart, fixed at construction.
 */
package com.pelvaro.saas.gototraining.event.session;

public class HeartReceivedEvent {
    private int participantId;

    public HeartReceivedEvent(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantId() {
        return participantId;
    }
}
