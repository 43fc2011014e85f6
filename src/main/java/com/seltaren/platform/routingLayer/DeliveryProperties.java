package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;

import java.io.DataInput;
import java.io.DataOutput;

public class DeliveryProperties 
{
	// Multicast Engine Supported Modes
	public static final int eAtomicPush = 1;

	// Stream Predicates
	public static final int eUnsupported = 0xff;		// Non-existent support
	public static final int eMulticast = 0x02; 			// 1 source anchor 1 to n
	public static final int eFanIn = 0x01; 				// n source anchors n-1 to 1
	// n:n with a free for all
	public static final int eShared = 0x03;		
	public static final int eAtomic = 0x04;
	public static final int eSharedV2 = 0x06;

	public static DeliveryProperties fromMode(int mode) 
	{
		int type = eUnsupported;
		// Modes 5, 1 and 6 map to eFanIn, eMulticast and eShared. Any other mode gives
		// eUnsupported, which toMode() turns into 0.
		switch (mode)
		{
			case 5:
				type = eFanIn;
				break;
			case 1:
				type = eMulticast;
				break;
			case 6:
				type = eShared;
				break;
		}
		return new DeliveryProperties(type);
	}

	public final int type;

	public DeliveryProperties(DataInput input) throws Exception
	{
		// Only the low two bits are kept. Example: byte 0x05 written for eFanIn reads back as
		// 0x01.
		type = input.readByte() & 0x03;					// converts from a bit mask to internal representation
	}
	public DeliveryProperties(int t)
	{
		type = t;
	}

	public DeliveryProperties(int predicate, boolean isSupported) 
	{
		type = !isSupported ? eUnsupported : predicate;
	}

	// Converts to an Internal representation of a Mode for the _engine
	public int toMode() 
	{
		int mode = 0;
		switch (type)
		{
			case eFanIn:
				mode = 5;
				break;
			case eMulticast:
				mode = 1;
				break;
			case eShared:
				mode = 6;
				break;
		}
		return mode;
	}

	// For performance reasons
	public boolean isMulticast()
	{
		return type == eMulticast;
	}
	public boolean isFanin()
	{
		return type == eFanIn;
	}
	public boolean isShared()
	{
		return type == eShared;
	}

	/**
	 * Is the peer allowed to push to the stream?
	 * @param fromId 		// Who is creating the input?
	 * @param s 			// the anchor compared against fromId
	 * @param memberIds		// Does a member filter apply?
	 * @return true if the push is allowed
	 */
	public boolean allowed(int fromId, int s, IntegerSet memberIds)
	{
		// With eMulticast only the anchor s may push. With eFanIn everyone but s may push. A null
		// memberIds means no member filter.
		return ((type != DeliveryProperties.eMulticast || fromId == s)
				&& (type != DeliveryProperties.eFanIn || fromId != s)
				&& (memberIds == null || memberIds.contains(fromId)));
	}

	// Convert the internal type to a bit-mask, then push.
	public void serialize(DataOutput output) throws Exception
	{
		// Example: eMulticast 0x02 is written as 0x06.
		int mode = type | 0x04;				// Indicates this has been set
		output.writeByte(mode);
	}
}
