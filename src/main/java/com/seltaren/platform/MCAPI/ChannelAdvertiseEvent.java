package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.sessionLayer.ChannelElement;

/**
 * <code>ChannelAdvertiseEvent</code> signals a channel advertisement, built
 * from the advertised channel element.
 */
public class ChannelAdvertiseEvent extends MSessionEvent
{
	/** Client channel */
	public final int anchor;

	/** Client channel-number */
	public final int number;

	/** channel type */
	public final int channelType;

	/** hint for the read ACL */
	public final IntegerSet readACL;

	/** hint for the write ACL */
	public final IntegerSet writeACL;

	public ChannelAdvertiseEvent(IMSessionState session, ChannelElement e)
	{
		super(session, "channelAdvertised");
		// Anchor and number come from the element's channel uuid, not from the session.
		this.anchor = e.chuu.anchor;
		this.number = e.chuu.number;
		// Only the first matching property is kept, in the order multicast, fan-in, shared;
		// anything else becomes MChannelParams.eInvalid.
		this.channelType = MChannelParams.fromProperties(e.prop);
		// The event holds the element's own ACL set objects; no copy is made here.
		this.readACL = e.readACL;
		this.writeACL = e.writeACL;
	}
}
