package com.seltaren.platform.MCAPI;

/**
 * <code>JoinFailureEvent</code> is generated when a join or reconnect fails.
 */
public class JoinFailureEvent extends MSessionEvent
{
	// Controlled
	/** general connect failure */
	 public static final int eConnectError = 4002;

	// Failure
	/** no permission to join / subscribe */
    public static final int eNoAccess = 2006;
	/** no such session or anchor */
    public static final int eNotFound = 2008;
	/** improper protocol */
    public static final int eBadProtocol = 2025;
    /** session has no seats available */
    public static final int eSessionIsFull = 6011;
    /** resume failed because the user no longer exists    */
    public static final int eParticipantIsGone = 6009;
    /** participant is dismissed from the collaboration session */
    public static final int eParticipantIsDismissed = 6016;

	/** Contains the reason code for this error */
	public final int reason;

	public JoinFailureEvent(IMSessionState session, int reason)
	{
		// A positive participant id means this session has joined before, so the failure is
		// reported as a reconnect rather than a join.
		super(session, (session.getParticipantId() > 0) ? "reconnectFailed"
			: "joinFailed");
		// Any int is accepted; the codes above are not enforced.
		this.reason = reason;
	}

	public String toString()
	{
		return super.toString() + " [reason=" + reason + "]";
	}
}
