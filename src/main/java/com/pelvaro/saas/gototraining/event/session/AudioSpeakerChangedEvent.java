/*
 * Wraps a list of participant ids. The list reference passed in is stored and returned as it is.
 */
package com.pelvaro.saas.gototraining.event.session;

import java.util.List;

public class AudioSpeakerChangedEvent {
    List<Integer> participantIds;

    public AudioSpeakerChangedEvent(List<Integer> participantIds) {
        this.participantIds = participantIds;
    }

    public List<Integer> getParticipantIds() {
        return participantIds;
    }
}
