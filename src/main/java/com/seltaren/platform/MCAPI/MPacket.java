package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.routingLayer.EpochPacket;

/**
 * Instances of packets (stream id, packet id, security index and payload).
 *
 * @see com.seltaren.platform.MCAPI.MEpoch
 * @see com.seltaren.platform.MCAPI.IMChannel
 */
public class MPacket
{
	public final int stream;
	public final int id;
	public final int spi;
	public DataBuffer data;

	/**
	 * Constructor for epoch wrapper
	 */
	public MPacket(EpochPacket packet)
	{
		// data is the same buffer object as the epoch packet's payload, so rewinding it affects
		// that packet too.
		this(packet.getStreamId(), packet.getID(), packet.payload, packet.spi);

		// rewind the payload
		data.rewind();
	}

	public MPacket(int stream, int id, DataBuffer payload, int spi)
	{
		this.stream = stream;
		this.id = id;
		this.spi = spi;
		this.data = payload;
	}

	public MPacket(int stream, int id, DataBuffer payload)
	{
		// spi 0 is the only plain value MChannel.getPacket trims; other non-cached values are
		// reported as encrypted.
		this(stream, id, payload, 0);
	}

	public EpochPacket toEpochPacket()
	{
		EpochPacket packet = new EpochPacket(this.id, this.stream);
		packet.spi = spi;
		// The packet shares this buffer rather than receiving a copy.
		packet.payload = data;
		return packet;
	}

	public String toString()
	{
		return "MPacket: " + stream + "," + id;
	}
}
