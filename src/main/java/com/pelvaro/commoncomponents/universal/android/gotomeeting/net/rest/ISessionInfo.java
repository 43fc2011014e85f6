package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session.StripeMember;

import java.util.List;

/**
 * Connection and role data for a joined session. getServerPort returns an int but setServerPort
 * takes a String, so implementations must parse the port, and non-numeric text has no stated
 * outcome. The byte[] role token, the attendee role token and the panelist role token are three
 * separate values.
 */
public interface ISessionInfo {

	/**
	 * Integer of the session's server port
	 * 
	 * @return server port
	 */
	public abstract int getServerPort();

	/**
	 * Integer representing attendee ID
	 * 
	 * @return attendeeID
	 */
	public abstract Integer getAttendeeKey();

	/**
	 * A byte[] of the role token
	 * 
	 * @return role token
	 */
	public abstract byte[] getRoleToken();

	/**
	 * String of the session's active meeting ID
	 * 
	 * @return active meeting id
	 */
	public abstract String getMeetingId();

	/**
	 * String of the session's amid
	 * 
	 * @return amid
	 */
	public abstract String getAmid();

	/**
	 * String of the attendee's authorization token
	 * 
	 * @return authToken
	 */
	public abstract String getAuthToken();

	/**
	 * String of the session's server IP address
	 * 
	 * @return server IP address
	 */
	public abstract String getServerIP();

	/**
	 * String of the conference organizer's token
	 * 
	 * @return organizer token
	 */
	public abstract String getOrganizerToken();

	/**
	 * String of the attendee's role token
	 * 
	 * @return attendee role token
	 */
	public abstract String getAttendeeRoleToken();

	/**
	 * Integer representing ConferencingParticipant ID
	 * 
	 * @return conferencingParticipantID
	 */
	public abstract Integer getParticipantId();

	/**
	 * Integer representing presenter ID
	 * 
	 * @return presenterID
	 */
	public abstract Integer getPresenterId();

	/**
	 * Session key
	 * 
	 * @return long session key
	 */
	public abstract Long getSessionKey();

	/**
	 * Session secret
	 * 
	 * @return session secret
	 */
	public abstract String getSessionSecret();

	/**
	 * Kept apart from getAttendeeRoleToken and the byte[] getRoleToken; which one applies depends
	 * on the participant's role.
	 */
	public abstract String getPanelistRoleToken();

	/**
	 * Integer representing the role
	 * 
	 * @return role
	 */
	public abstract Integer getRole();

	/**
	 * String representing the session ID
	 * 
	 * @return session id
	 */
	public abstract String getSessionId();

	/**
	 * String representing attendee's role token
	 * 
	 * @param attendeeRoleToken
	 */
	public abstract void setAttendeeRoleToken(String attendeeRoleToken);

	/**
	 * Integer representing attendee ID
	 * 
	 * @param attendeeKey
	 */
	public abstract void setAttendeeKey(Integer attendeeKey);

	/**
	 * String representing active meeting ID
	 * 
	 * @param meetingId
	 */
	public abstract void setMeetingId(String meetingId);

	/**
	 * String representing amid
	 * 
	 * @param amid
	 */
	public abstract void setAmid(String amid);

	/**
	 * String representing authorization token
	 * 
	 * @param authToken
	 */
	public abstract void setAuthToken(String authToken);

	/**
	 * String representing server IP address
	 * 
	 * @param serverIP
	 */
	public abstract void setServerIP(String serverIP);

	/**
	 * Boolean representing the link security parameter
	 * 
	 * @return linkSecParam
	 */
	public abstract Boolean isLinkSecParam();

	/**
	 * Byte[] representing a role token
	 * 
	 * @param roleToken
	 */
	public abstract void setRoleToken(byte[] roleToken);

	/**
	 * Set Server port number
	 * 
	 * @param serverPort
	 */
	public abstract void setServerPort(String serverPort);

	/**
	 * Set Organizer token
	 * 
	 * @param organizerToken
	 */
	public abstract void setOrganizerToken(String organizerToken);

	/**
	 * Integer representing Conferencing Participant ID
	 * 
	 * @param participantId
	 */
	public abstract void setParticipantId(Integer participantId);

	/**
	 * Integer representing Presenter ID
	 * 
	 * @param presenterId
	 */
	public abstract void setPresenterId(Integer presenterId);

	/**
	 * Integer representing the role
	 * 
	 * @param role
	 */
	public abstract void setRole(Integer role);

	/**
	 * String representing the session ID
	 * 
	 * @param sessionId
	 */
	public abstract void setSessionId(String sessionId);

	/**
	 * Boolean representing the link security parameter
	 * 
	 * @param linkSecParam
	 */
	public abstract void setLinkSecParam(Boolean linkSecParam);

	/**
	 * Boolean representing if the client is using a native end point
	 * 
	 * @return nativeEP
	 */
	public abstract Boolean isNativeEP();

	/**
	 * Boolean representing if the client is using a native end point
	 * 
	 * @param nativeEP
	 */
	public abstract void setNativeEP(Boolean nativeEP);

    /**
     * @param sessionKey
     */
	public abstract void setSessionKey(final Long sessionKey);

    /**
    * @param sessionSecret
    */
	public abstract void setSessionSecret(final String sessionSecret);

	/**
	 * String representing Panelist role token
	 * 
	 * @param panelistRoleToken
	 */
	void setPanelistRoleToken(String panelistRoleToken);

	/**
	 * No rule is stated for a null or empty list, so code reading getStripeMembers should handle
	 * both.
	 */
	void setStripeMembers(List<StripeMember> stripeMembers);
	
	List<StripeMember> getStripeMembers();

	/**
	 * Get comm protocol version
	 * @return COMM_PROTOCOL_VERSION
	 */
	public abstract Integer getCommProtocolVersion();

	/**
	 * Set comm protocol version
	 * @param commProtocolVersion
	 */
	public abstract void setCommProtocolVersion(Integer commProtocolVersion);
	/**
	 * Get nativeEPVersion
	 * @return integer nativeEPVersion
	 */
	public abstract Integer getNativeEPVersion();

	/**
	 * Set nativeEPVersion
	 * @param nativeEPVersion
	 */
	public abstract void setNativeEPVersion(Integer nativeEPVersion);
	/**
	 * Getter for delegationToken
	 * @return IAuthToken delegation token
	 */
	public abstract IAuthToken getDelegationToken();

	/**
	 * Setter for delegationToken
	 * @param delegationToken
	 */
	public abstract void setDelegationToken(IAuthToken delegationToken);

    /**
     * Getter for userId
     * @return String user ID
     */
    public abstract String getUserId();

    /**
     * Setter for userId
     * @param userId
     */
    public abstract void setUserId(String userId);

}
