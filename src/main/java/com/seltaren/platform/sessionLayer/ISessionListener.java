package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * Callback listener interface for session events.
 * As state managers receive transmission record elements, these events are
 * used to inform the client of the session about the change.
 */
public interface ISessionListener
{
    //------------------------------ Participant Groups ----------------------------------


    /**
     * Informs the client when group state changes.
     *
     * @param groupId
     * @param member set
     */
    public void handleGroupState(int groupId, IntegerSet member);

    /**
     * Indicate the success of a Join action.
     */
    public void handleJoinSuccess();


    /**
     * Indicate the failure of a Join action.
     *
     *@param reason failure reason constant
     */
    public void handleJoinFailure(int reason);


    /**
     * Callback concerning the removal of this participant from the session.
     * @param reason disconnect reason constant
     */
    public void handleDisconnect(int reason);


    /**
     * Session state changes.
     *
     *@param state  current enumerated constant
     */
     public void handleSessionState(int state);

    /**
     * This method is called each time a ParticipantElement is received,
     * and with null once a participant-state epoch has been processed.
     *
     *@param pElement     handle to participant affected
     */
     public void handleParticipantState(ParticipantElement pElement);

    //--------------------------------- channels ------------------------------------------


    /**
     * Handle an advertised channel.
     *
     *@param cElement  handle to channel affected
     */
    public void handleAdvertisedChannel(ChannelElement cElement);


    /**
     * Specifies that the transmission on a channel has been activated.
     *
     *@param chuu   An immutable ID for the channel that is activated
     */
    public void handleChannelActivation(ChannelUUId chuu);


    /**
     * The anchor has changed.
     *
     *@param anchor user number of the anchor node
     *@param person user number of the person node
     */
    public void handleAnchorChange(int anchor, int person);
}
