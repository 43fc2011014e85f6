package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.event.IEventDispatcher;

/**
 * Provides a read-only view over the state of a session.
 *
 * @see com.seltaren.platform.MCAPI.IMSession
 * @see com.seltaren.foundation.event.IEventDispatcher
 */
public interface IMSessionState extends IEventDispatcher
{
	/**
	 * @return The time at which the join of the collaboration
	 * session was successful.
	 */
	public long getJoinTime();

	/**
	 * Returns the participant id this session is associated with.
	 */
	public int getParticipantId();

	/**
	 * Returns the current time.
	 */
	public long getTime();

	/**
	 * Checks whether the participant with the given id is an organizer
	 */
	public boolean isOrganizer(int id);

	/**
	 * Gets the id of the first organizer.
	 */
	public int getFirstOrganizer();

	/**
	 * the current state
	 */
	public int getState();
}
