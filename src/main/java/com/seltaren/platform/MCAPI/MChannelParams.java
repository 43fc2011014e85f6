package com.seltaren.platform.MCAPI;

import com.seltaren.platform.routingLayer.DeliveryProperties;

/**
 * Values for channel types and their conversion to and from
 * <code>DeliveryProperties</code>.
 *
 */
public class MChannelParams
{
	/** Invalid channel type, default value */
	public static final int eInvalid = 0;

	/**
	 * Equal to eMulticast, so the two cannot be told apart; fromProperties never returns
	 * eAnchored.
	 */
	public static final int eAnchored = 1;

	/** Multicast channel */
	public static final int eMulticast = 1;

	/** Fan-in channel */
	public static final int eFanIn = 2;

	/** Shared channel */
	public static final int eShared = 3;

	/**
	 * Has no delivery mapping; toProperties returns null for it.
	 */
	public static final int ePresenterGrp = 4;

	/**
	 * Returns a channel type based on the delivery properties
	 */
	public static int fromProperties(DeliveryProperties value)
	{
		int rtn = eInvalid;

		if (value.isMulticast())
		{
			rtn = eMulticast;
		}
		else if (value.isFanin())
		{
			rtn = eFanIn;
		}
		else if (value.isShared())
		{
			rtn = eShared;
		}

		return rtn;
	}

	/**
	 * Returns Properties based on a channel type, or null for an unknown type.
	 */
	public static DeliveryProperties toProperties(int value)
	{
		DeliveryProperties rtn = null;

		switch (value)
		{
		case eMulticast:
			// The DeliveryProperties arguments differ from the type codes (multicast uses 2,
			// fan-in 1), so the type must not be passed through directly.
			rtn = new DeliveryProperties(2);
			break;

		case eFanIn:
			rtn = new DeliveryProperties(1);
			break;

		case eShared:
			rtn = new DeliveryProperties(3);
			break;

		default:
			break;
		}

		return rtn;
	}
}
