package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerValue;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class which pushes Epochs and packets of a single stream to local peers.
 * 
 * It keeps the most recent Epoch of the stream and caches the packets that
 * are alive in it, so peers can pull them later.
 * 
 * Cached packets expire when a newer Epoch no longer lists them as alive.
 */
public class DeliveryPolicy implements IDeliveryPolicy 
{
	// Peers carrying this stream, keyed by peer id.
	private IntKeyedHashtable _peers = new IntKeyedHashtable();
	private IntKeyedHashtable _packets = new IntKeyedHashtable();		// IntegerValue(PacketId) => EpochPacket
	private Epoch _epoch = null;

	private final ChannelUUId _chuu;
	private final int _stream;

	/**
	 * Public Constructor.
	 */
	public DeliveryPolicy(ChannelUUId chuu, int streamId)
	{
		_chuu = chuu;
		_stream = streamId;
	}

	public ChannelUUId getChannel()
	{
		return _chuu;
	}

	public int getStream()
	{
		return _stream;
	}

	/**
	 * Add a peer interface to the list of peers attached.
	 */
	public void carry(IPeerState peer)
	{
		// A null peer is ignored. A second peer with the same id throws.
		if (peer != null)
		{
			int key = peer.getId();
			Object obj = _peers.get(key);
			if (obj != null) {
				throw new IllegalStateException("Duplicate peer: " + key);
			}
			_peers.put(key, peer);
		}
	}

	/**
	 * Process a message from a peer and route it out to the other peers
	 */
	public void push(EpochMessage msg, int peerid)
	{
		if (msg.getStreamId() != _stream)
		{
			throw new IllegalArgumentException("Invalid stream " + msg.getStreamId());
		}

		switch (msg.getType())
		{
			// Only full epochs (1) and packets (3) are accepted. DeliveryState turns a delta into
			// a full epoch before pushing it here.
			case 1: // epoch
				_pushEpoch((Epoch)msg, peerid);
				break;
			case 3: // packet
				_pushPacket((EpochPacket)msg, peerid);
				break;
			default: 
				throw new IllegalArgumentException("Unknown message type: " + msg.getType());
		}
	}

	/**
	 * Provide access to the latest Epoch received on the stream
	 */
	public Epoch getEpoch()
	{
		return _epoch;
	}

	/**
	 * Provide access to cached packets that have been received on the stream
	 */
	public EpochPacket getPacket(int id)
	{
		return (EpochPacket)_packets.get(id);
	}

	/**
	 * Return all cached packets
	 */
	public Vector getPackets()
	{
		// This returns a copy, so callers can iterate while the cache changes.
		Vector result = new Vector();
		for (Enumeration e = _packets.elements(); e.hasMoreElements();)
		{
			result.addElement(e.nextElement());
		}
		return result;
	}

	/**
	 * Process an Epoch received, and distribute that information to the local peers
	 */
	private void _pushEpoch(Epoch epoch, int peerid)
	{
		// Only a strictly newer epoch id is taken. An equal or older one is dropped and not passed
		// on.
		if (_epoch == null || _epoch.getID() < epoch.getID())
		{
			_epoch = epoch;
			// Go through the cached packets and drop the ones no longer alive
			for (Enumeration e = _packets.keys(); e.hasMoreElements();)
			{
				IntegerValue packet = (IntegerValue)e.nextElement();
				if (! _epoch.isAlive(packet.value))
				{
					_packets.remove(packet.value);
				}
			}

			// And propagate the epoch throughout the peers
			for (Enumeration e = _peers.elements(); e.hasMoreElements();)
			{
				IPeerState peer = (IPeerState)e.nextElement();
				// The sender is skipped so it does not get its own epoch back.
				if (peer.getId() != peerid)
				{
					peer.handleEpoch(epoch);
				}
			}
		}
	}

	/**
	 * Process an Epoch Packet received, and distribute that information to the local peers
	 */	
	private void _pushPacket(EpochPacket epacket, int peerid)
	{
		int pid = epacket.getID();
		// A packet is cached only if the current epoch lists it. It is still forwarded to the
		// other peers, even before any epoch arrives.
		if (_epoch != null && _epoch.isAlive(pid))
		{
			_packets.put(pid, epacket);
		}
		// Propogates the packet throughout the peers
		for (Enumeration e = _peers.elements(); e.hasMoreElements();)
		{
			IPeerState peer = (IPeerState)e.nextElement();
			if (peer.getId() != peerid)
			{
				peer.handlePacket(epacket);
			}
		}
	}
}
