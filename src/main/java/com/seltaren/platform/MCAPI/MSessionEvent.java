package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.event.Event;

//###############################################################################

/**
 * Event class for session-level life cycle events.
 * <p>
 * In addition to the inherited event types, the following constants are defined:
 *	<b>joined</b>, <b>joinFailed</b>
 *, <b>connectionLost</b>, <b>reconnected</b>, <b>reconnectFailed</b>
 *, <b>sessionShutdown</b>, <b>dismissed</b>, <b>leftSession</b>
 *, <b>joinTimeout</b>
 * </p>
 */
public class MSessionEvent extends Event
{
	/** 
	 * Session join success event type.
	 * <p>This event is dispatched as a result of a join request completion.
	 */
	public static final String		JOINED = "joined";

	/** Session join failure event type. */
	public static final String		JOIN_FAILED = "joinFailed";

	/** 
	 * Lost connection to the session event type.
	 */
	public static final String		LOST_CONNECTION = "connectionLost";

	/** 
	 * Session reconnect success event type.
	 */
	public static final String		RECONNECTED = "reconnected";

	/** Session reconnect failure event type. */
	public static final String		RECONNECT_FAILED = "reconnectFailed";

	/** Session shutdown event type. */
	public static final String		SESSION_SHUTDOWN = "sessionShutdown";

	/** Session dismissed event type. */
	public static final String		DISMISSED = "dismissed";

	/** Left session event type. */
	public static final String		LEFT = "leftSession";
	
	/**
	 * Join timeout occurred.
	 */
	public static final String		JOIN_TIMEOUT = "joinTimeout";

	/** End-to-end security failure event type. */
	public static final String		E2ESEC_FAILED = "E2EsecFailed";

	/**
	 * Notify that an anchor switch occurred for a anchor tracked channel.
	 */
	public static final String		ANCHOR_CHANGED = "anchorChanged";
	
	/** Event dispatched when a channel is advertised. */
	public static final String		CHANNEL_ADVERTISE =	"channelAdvertised";

	/** Event dispatched when a group membership has been reported-updated. */
	public static final String		GROUP_MEMBERS = "groupMembers";

	/** Event dispatched when a participant status has been reported-updated. */
	public static final String		PARTICIPANT_UPDATE = "participantUpdate";

	/** Event dispatched when an Error is detected */
	public static final String		ERROR = "error";

	/** Event dispatched when a security error is detected */
	public static final String		SECURITY_ERROR = "securityError";

	/** The session that initiate the event. */
	public final IMSessionState	session;

	/** 
	 * Session state as of event.
	 */
	public final int			currentState;

	/**
	 * Create event #MSessionEvent
	 * @param session	 	Originating multichannel session
	 * @param type			The type of event
	 */
	public MSessionEvent(IMSessionState session, String type)
	{
		// The type string selects which listeners receive the event.
		super(type);
		this.session = session;
		// The state is captured at construction, not at dispatch, so callers change state before
		// building the event. Calls getState(), so session must not be null.
		this.currentState = session.getState();
	}

}
