package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.timeUtils.TimeProvider;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;

/**
 * Class which contains the meta-information of an epoch message
 */
public abstract class EpochBase extends EpochMessage 
{
	public static final int eProtection = 0x01;
	public static final int eWorkingSet = 0x02;
	public static final int eAliveSet = 0x04;

	public long security;
	public long timestamp = 0L;
	protected int _flags = 0;
	public IntKeyedHashtable packets = null;

	/**
	 * Constructor
	 */
	public EpochBase(int type, int streamId, int id)
	{
		super(type, streamId, id);
	}

	/**
	 * Is the current Epoch protected?
	 */
	public boolean isProtected()
	{
		// A security value of 0 means unprotected, so it is never written to the stream.
		return (security != 0L);
	}

	// Marshalling/Unmarshalling
   	/**
   	 * Stream the epoch into the databuffer including pertinent data about the epoch
   	 * @param buffer to place contents of Epoch into.
   	 */
	public void serialize(DataBuffer buffer) throws Exception
	{
		super.serialize(buffer);
		// Wire order: flags byte, identity, timestamp, then security only when eProtection is set.
		// deserialize must read in this same order.
		buffer.writeByte(_flags);
		serializeIdentity(buffer);
		// A zero timestamp is filled in on the first serialize and kept, so later serializations
		// repeat it.
		if (timestamp == 0) {
			TimeProvider timeProvider = new TimeProvider();
			timestamp = timeProvider.getCurrentTime();
		}
		buffer.writeLong(timestamp);
		if ((_flags & eProtection) != 0)
		{
			buffer.writeLong(security);
		}
	}

   	/**
   	 * Read off any pertinent data about the head of the epoch from the supplied stream
   	 * @param buffer supplied stream.
   	 */
   	public void deserialize(DataBuffer buffer) throws Exception
	{
		_flags = buffer.readUnsignedByte();
		deserializeIdentity(buffer);
		timestamp = buffer.readLong();
		if ((_flags & eProtection) == 0)
		{
			security = 0L;
		}
		else
		{
			security = buffer.readLong();
		}
	}

   	/**
   	 * Sets the flags written by serialize().  Derived classes call it
   	 * before serializing.
   	 *
   	 * @param hasWorkingSet does the epoch contain a working set
   	 * @param hasAliveSet does that epoch contain an alive set
   	 */
	protected void _setFlags(boolean hasWorkingSet, boolean hasAliveSet)
	{
		// Flags are rebuilt from scratch, so bits read by an earlier deserialize do not carry
		// over.
		_flags = 0;
		if (isProtected())
		{
			_flags |= eProtection;
		}
		if (hasWorkingSet)
		{
			_flags |= eWorkingSet;
		}
		if (hasAliveSet)
		{
			_flags |= eAliveSet;
		}
	}
}
