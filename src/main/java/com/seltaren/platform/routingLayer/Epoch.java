package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;

/**
 * Class which contains the contents of an Epoch.
 */
public class Epoch extends EpochBase 
{
	public static final int type = 1;

	// Public fields, read and written directly when serializing.
	public IntegerSet working = null;		// Working set.
	public IntegerSet alive = null;			// Alive set.

	/**
	 * Constructor.
	 * @param streamId of the stream we are working on.
	 * @param id of the epoch.
	 */
	public Epoch(int streamId, int id)
	{
		super(1, streamId, id);
	}

	/**
	 * Does packetId exist in the working or alive set?
	 * @param packetId to check
	 * @return TRUE if it exists, FALSE otherwise
	 */
	public boolean isAlive(int packetId)
	{
		return ((working != null && working.contains(packetId))
				|| (alive != null && alive.contains(packetId)));
	}

	/**
	 * @return the whole alive set.
	 */
	public IntegerSet getAlive()
	{
		// Returns the union when both sets exist, the one that exists otherwise, and null when
		// neither does.
		return working == null ? alive : (alive == null ? working : working.union(alive));
	}

	// Marshalling/Unmarshalling.
	
   	/**
   	 * Streams the Epoch into the supplied DataBuffer
   	 *
   	 * @param buffer to place the contents of the Epoch into
   	 */
	public void serialize(DataBuffer buffer) throws Exception
	{
		// Empty sets are not written, and their flags stay clear.
		boolean hasWorking = (working != null && ! working.isEmpty());
		boolean hasAlive = (alive != null && ! alive.isEmpty());
		// Flags must be set before super.serialize, which writes _flags.
		_setFlags(hasWorking, hasAlive);
		super.serialize(buffer);
		if (hasWorking)
		{
			working.serialize(buffer);
		}
		if (hasAlive)
		{
			alive.serialize(buffer);
		}
	}	

   	/**
   	 * Read the contents of the Epoch in from the supplied databuffer.
   	 * @param buffer to retrieve the Epoch from
   	 */
	public void deserialize(DataBuffer buffer) throws Exception
	{
		super.deserialize(buffer);
		// When a flag is absent, the field keeps whatever value it already had.
		if ((_flags & eWorkingSet) != 0)
		{
			if (working == null)
			{
				working = new IntegerSet();
			}
			working.deserialize(buffer);
		}
		if ((_flags & eAliveSet) != 0)
		{
			if (alive == null)
			{
				alive = new IntegerSet();
			}
			alive.deserialize(buffer);
		}
	}

	public String toString()
	{
		return "Epoch" + super.toString()
				+" working=" + working
				+" alive=" + alive;
	}
}
