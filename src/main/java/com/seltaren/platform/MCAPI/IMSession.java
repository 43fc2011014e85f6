package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.IntegerSet;

/**
 * IMSession manages a connection to a collaboration session and the
 * channels within it.
 */

public interface IMSession extends IMSessionState
{
	/**
	 * Activates a channel on the given anchor.
	 */
	public IMChannel activate(int anchor, int channel);

	/**
	 * Activates a channel on the given anchor, using the specified readACL.
	 */
	public IMChannel activate(int anchor, int channel, IntegerSet readACL);

	/**
	 * Activates a shared channel with the given read and write ACLs.
	 */
	public IMChannel activateShared(int anchor, IntegerSet readACL,
		IntegerSet writeACL);

	/**
	 * Subscribes to a channel.
	 */
	public IMChannel subscribe(int anchor, int channel, int method);

	/**
	 * Subscribes to a channel once the session is joined.
	 */
	public IMChannel subscribeOnJoin(int anchor, int channel, int mode);

	/**
	 * Sets the connection spec of the session.
	 */
	public void setConnectionSpec(ConnectionSpec method);

	/**
	 * Sets the members of a group.
	 */
	public void setGroup(int group, IntegerSet members);

	/**
	 * Dismisses a participant from the session.
	 */
	public void dismissParticipant(int id);

	/**
	 * Promotes a participant into a group.
	 */
	public void promoteParticipant(int id, int group);

	/**
	 * Joins a session, as specified by the parameters.
	 */
	public void join(MSessionParam param);

	/**
	 * Ends the session.
	 */
	public void endSession();

	/**
	 * Leaves the session.
	 */
	public void leave();
}
