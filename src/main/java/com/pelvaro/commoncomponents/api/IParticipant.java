package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.participant.IMyCapabilities;
import com.pelvaro.commoncomponents.participant.IParticipantData;

import java.util.List;

/**
 * Participant operations take mediaServerStreamId values, while ALL_PARTICIPANTS and
 * DEFAULT_PRESENTER_ID below are sentinels in the same int space.
 */
public interface IParticipant extends IEventSubscriber {

    /** common data event **/
    String participantUpdated = "participantUpdated";
    /**
     * IChat and IVideo use the same string, so the emitter a listener is attached to decides which
     * publish failures it receives.
     */
    String publishSettingsFailed = "publishSettingsFailed";

    /** I can see the list of attendees **/
    String canViewAttendeeListUpdated = "CanViewAttendees";
    /**
     * Success and failure arrive as separate events, so code waiting for a token should subscribe
     * to both.
     */
    String delegationTokenReceived = "delegationTokenReceived";
    String delegationTokenReceiveFailed = "delegationTokenReceiveFailed";


    /**
     * Returns my participant data.
     *
     * @return IParticipantData
     */
    IParticipantData getMyParticipantData();

    /**
     * Returns my capabilities, to be set and published.
     *
     * @return IMyCapabilities
     */
    IMyCapabilities getMyCapabilities();

    /**
     * Returns my mediaServerStreamId, which is a unique identifier for this participant.
     *
     * @return my participant id
     */
    int getMyParticipantId();

    /**
     * Returns a copy (snapshot) of the current participants.
     *
     * @return List<IParticipantData>
     */
    List<IParticipantData> getAllParticipants();

    /**
     * Share your application level participant info (e.g., firstname, lastname, email) to the VCS, /event.
     * You must always use this method to set your properties since you may have various subsystems
     * updating this information.
     * <p/>
     *
     * @param participantData member variables to set.
     */
    void shareParticipantInfo(IParticipantData participantData);

    /**
     * Dismiss the participant. Dismiss = disconnect from vcs, but do NOT disconnect from /event.
     *
     * @param mediaServerStreamId
     */
    void dismissParticipant(int mediaServerStreamId);

    /**
     * Set presenter on webservers. This may or may not result in an immediate presenter change based on the presenter
     * change mode selected.
     *
     * @param mediaServerStreamId
     */
    void setPresenter(int mediaServerStreamId);

    /**
     * Promote participant to organizer.
     *
     * @param mediaServerStreamId
     */
    void promoteToOrganizer(int mediaServerStreamId);

    /**
     * Update the "canViewAttendeeList" data overlay boolean on the well-known 'ParticipantInfoProperty'.
     *
     * @param yesOrNo
     */
    void publishCanViewAttendeeList(boolean yesOrNo);

    /**
     * A negative sentinel meaning every participant, kept distinct from the reserved id 0 below.
     */
    int ALL_PARTICIPANTS = -1;
    int DEFAULT_PRESENTER_ID = 0; // 0 is reserved
}
