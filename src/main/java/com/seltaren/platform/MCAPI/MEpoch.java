/*
 * Holds an epoch's stream, id, packet-id set and alive set, converting from a received routing
 * Epoch and back into one for sending; packet lookup only works through the table taken from a
 * received Epoch.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;

/**
 * <code>MEpoch</code> is a wrapper class for an MCAPI-level epoch.
 */
public class MEpoch
{
	/** stream id for this epoch*/
	public final int stream;

	/** epoch id */
	public final int id;

	/** packets in this epoch */
	public IntegerSet working;

	/** alive set */
	public IntegerSet alive;

	private IntKeyedHashtable _packets = null;

	public MEpoch(int stream, int epoch, IntegerSet packets, IntegerSet alive)
	{
		this.stream = stream;
		this.working = packets;
		this.alive = alive;
		this.id = epoch;
	}

	public MEpoch(Epoch epoch)
	{
		stream = epoch.getStreamId();
		id = epoch.getID();
		working = IntegerSet.dup(epoch.working);
		alive = IntegerSet.dup(epoch.alive);
		// The received packet table is shared by reference, so getPacket sees packets the channel
		// added to it.
		_packets = epoch.packets;
	}

	public MEpoch(int stream, IntegerSet packets)
	{
		this(stream, 0, packets, null);
	}

	public MEpoch(int stream)
	{
		this(stream, 0, null, null);
	}

	public Epoch toEpoch(int epochId)
	{
		// A non-positive epochId keeps this epoch's own id: toEpoch(0) on an epoch with id 7
		// yields id 7.
		Epoch epoch = new Epoch(epochId > 0 ? epochId : this.id, stream);
		epoch.working = IntegerSet.dup(working);
		epoch.alive = IntegerSet.dup(alive);
		return epoch;
	}

	EpochPacket getPacket(int id)
	{
		return _packets == null ? null : (EpochPacket) _packets.get(id);
	}


	public String toString()
	{
		return "MEpoch {stream=" + stream + " working:" + working + ", alive: " +
		alive + "}";
	}
}
