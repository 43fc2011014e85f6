package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.IntegerSet;

/**
 * <code>GroupEvent</code> is generated when a new set of session groups is
 * received by the client from the anchor.
 *
 * @see com.seltaren.platform.MCAPI.IMSession
 */
public class GroupEvent extends MSessionEvent
{
	/**
	 * Known group ids; the constructor does not check id against them, and the values are not
	 * consecutive.
	 */
	public static final int ePresenters = 5;
	public static final int eOrganizers = 3;
	public static final int eInitializer = 6;
	public static final int eAuthors = 9;

	public int id;
	public IntegerSet members;

	public GroupEvent(IMSessionState session, int id, IntegerSet members)
	{
		super(session, "groupMembers");
		this.id = id;
		this.members = new IntegerSet(members, 0);
	}
}
