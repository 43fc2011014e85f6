/*
 * Contract for participant state: the user's own participant ID, the current presenter ID and
 * whether the attendee list may be viewed. Participant data can be looked up by participant ID or
 * audio connection ID, and entries are added or updated one at a time.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.participant.IParticipantData;

public interface IParticipantModel {
    void setMyParticipantId(final int participantId);

    void setCanViewAttendeeList(final boolean canView);

    void setCurrentPresenterId(final int participantId);

    boolean canViewAttendeeList();

    IParticipantData getParticipantDataById(final int participantId);

    IParticipantData getParticipantDataByAudioConnectionId(final int audioConnectionId);

    int getMyParticipantId();

    IParticipantData.Role getMyRole();

    boolean presenterIsMe();

    int getCurrentPresenterId();

    void addOrUpdateParticipantData(final IParticipantData participant);
}
