package com.seltaren.platform.MCAPI;

/**
 * <code>AnchorChangeEvent</code> is generated when a new anchor is received for
 * a session.
 */
public class AnchorChangeEvent extends MSessionEvent
{
	/** anchor for this session */
	public final int anchor;

	/** control-channel for this session */
	public final int channel;

	public AnchorChangeEvent(IMSessionState session, int anchor, int channel)
	{
		// Listeners tell this event apart by the name "anchorChanged"; anchor and channel are
		// stored unchecked.
		super(session, "anchorChanged");
		this.anchor = anchor;
		this.channel = channel;
	}

	public String toString()
	{
		return super.toString() + " [anchor=" + anchor + " channel=" + channel +
		"]";
	}
}
