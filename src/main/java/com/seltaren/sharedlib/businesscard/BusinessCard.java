package com.seltaren.sharedlib.businesscard;

import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.ParticipantState;

/**
 * Tracks information about a session participant.  These are published when
 * joining a session then updated as participant information changes.
 */
public class BusinessCard
{
    /**
     * Name of participant.
     */
    public static final String NAME   = "BizCardName";    
    /**
     * Email of participant.
     */
    public static final String EMAIL  = "BizCardEmail";
    /**
     * Join time.
     */
    public static final String JOINTIME = "JoinTime";
    
    /**
     * Container keys must match on publishing and receiving clients, since fromContainer reads the
     * same names toContainer writes.
     */
    public static final String PARTICIPANT_TYPE = "participantType";
    
    public static final String EPTYPE = "EndpointType";
    
    /**
     * Participant ID of participant this business card represents.
     */
    public final int id;
    
    /**
     * Current role of participant: see MCAPI.Role
     */
    public int role; 
    
    /**
     * Current status of participant: see MCAPI.ParticipantState.status
     */
    public int status;
    
    /**
     * Name of participant. 
     */
    public String name;    
    
    /**
     * Email of participant, may not be valid.
     */
    public String email;
    /**
     * Time this participant joined.
     */
    public long joinTime;
    /**
     * Participant Type of participant. 
     */
    public String participantType;
    /**
     * Endpoint Type of participant.
     */
    public String endpointType; 
    
    /**
     * Clients should call BusinessCardMgr#getBusinessCard() 
     * or BusinessCardMgr#getAll() to obtain instances instead of
     * constructing directly.
     * @param id participant id this business card represents.
     */
    protected BusinessCard(int id)
    {
        this.id = id;
        // Role starts positive, so it passes isComplete; status 0, joinTime 0 and a null name keep
        // a new card incomplete.
        role = 272;
        status = 0;
        name = null;
        email = "";
        joinTime = 0;
        participantType ="";
        endpointType = "";
    }
    
    /**
     * Updates dynamic values. To check name and joinTime values are set 
     * use #isComplete().
     * @param ps participant state holding the new role and status
     * @return true if and only if something changed.
     */
    public boolean update(ParticipantState ps) 
    {
        // Compare before assigning, or the change flag would always be false.
        boolean result = (role != ps.role || status != ps.status);
        role = ps.role;
        status = ps.status;
        return result;
    }

    /**
     * Check if static values are all there
     * 		\- That includes: id, role, status, joinTime, name
     * Doesn't check if static values will change in future
     * @return true if and only if id, role, status and joinTime are positive
     *      and name is non-empty
     */
    public boolean isComplete()
    {
    	// A card becomes complete only after update has set a positive status and fromContainer
    	// has set joinTime and a non-empty name.
    	boolean res = ((id > 0) && (role > 0) && (status > 0) && (joinTime > 0) && (name != null) && (name.length() > 0)); 
    	return res; 
    }
    
    /**
     * Converts values to ECContainer for SharedSpaces
     * @return ECContainer representing this businesscard.
     */
    public ECContainer toContainer()
    {
        ECContainer data = new ECContainer();
        // Role and status are not written; every client takes them from its own ParticipantState
        // events.
        data.setString   (NAME,    name);
        data.setString   (EMAIL,   email);
        data.setInt64  (JOINTIME, joinTime);
        data.setString (PARTICIPANT_TYPE, participantType);
        data.setString (EPTYPE, endpointType);
        return data;
    }
    
    /**
     * Update values from an ECContainer that was sent from another client.
     * @param data container holding the business card values.
     * @see ECContainer#getString(String)
     */
    public void fromContainer(ECContainer data)
    {
        // Replaces all five published fields; role and status keep the values set by update.
        name = data.getString(NAME);
        email = data.getString(EMAIL);
        joinTime = data.getInt64(JOINTIME);
        participantType = data.getString(PARTICIPANT_TYPE);
        endpointType = data.getString(EPTYPE);
    }
    
    public String toString()
    {
        String result = "BusinessCard[" + id + "]: state=" + status + " role=" + role + " name: " + name;
        return result;
    }
}
