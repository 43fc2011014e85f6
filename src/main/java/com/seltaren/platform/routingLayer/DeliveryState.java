package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.basicLogger.Log;

import java.util.Vector;

/**
 * State of a single peer on a stream, pulling and pushing data through
 * the stream's delivery policy.
 * 
 * Provides methods to pull the current epoch and its packets to the peer.
 * 
 */
public class DeliveryState implements IPeerState 
{
	// For debugging...
	private final String _logPrefix;			// The name of the stream(s)

	// The delegate that dispatches the stream events
	private final IDeliveryPolicy _policy;
	private final int _peerId;		// The peer who is connected to the stream

	private EpochPeer _epochPeer;

	/**
	 * Public Constructor.
	 */
	public DeliveryState(IDeliveryPolicy parent, int peerId)
	{
		// Format the logPrefix just once...
		String streamName = parent.getStream() + "@" + parent.getChannel() + "," + peerId;
		_logPrefix = "DeliveryState[" + streamName + "]: ";
		_policy = parent;
		_peerId = peerId;
		_epochPeer = new EpochPeer(streamName);
	}

	/**
	 * Returns the PeerId the state belongs to.
	 *
	 * @see com.seltaren.platform.routingLayer.IPeerState#getId()
	 */
	public int getId()
	{
		return _peerId;
	}

	// EpochState stuff
	private Epoch _pushed = null;

	private IEpochMessageListener _listener = null;

	/**
	 * Link to the main pull() call from the parent PeerEngine
	 */
	public void setListener(IEpochMessageListener listener)
	{
		_listener = listener;
	}

	/**
	 * Push a message to the delivery policy.  The delivery policy decides if the 
	 * epoch is newer than it's cached epoch, and if so propogates the epoch/delta
	 * throughout the peers.  
	 */
	public void push(EpochMessage msg)
	{
		// Ignore null messages (nothing to do)...
		if (msg == null) {
			return;
		}
		
		// Pushing on the correct stream??
		int streamId = msg.getStreamId();
		if (_policy.getStream() != streamId)
		{
			throw new IllegalArgumentException("stream " + streamId);
		}

		int type = msg.getType();
		switch (type)
		{
			case 1: // epoch
				// An epoch not newer than the last one pushed by this peer returns here without
				// reaching the policy.
				if (_pushed == null || _pushed.getID() < msg.getID())
				{
					_pushed = (Epoch)msg;
				}
				else
				{
					// Nothing to do, most recent epoch has already been processed
					return;
				}
				break;
			case 2: // delta
				// not atomic
				EpochDelta delta = (EpochDelta)msg;
				// The delta is applied on top of the last pushed epoch. A null result throws, for
				// example when no epoch was pushed yet.
				Epoch epoch = delta.apply(_pushed);
				if (epoch == null)
				{
					throw new IllegalStateException(delta.toString());
				}
				_pushed = epoch;
				// The policy receives the resulting full epoch, never the delta.
				msg = _pushed;
				break;
			case 3: // packet
				// Remove the packet from the outstanding set
				_epochPeer.uncommit(msg.getID());
				break;
			default:
				throw new IllegalArgumentException("Unknown message type: " + type);
		}
		_policy.push(msg, _peerId);
		// update the alive set to ensure a Miss eventually targets the correct packet.
		if (type != 3)
		{
			// The retained set comes from the policy's latest epoch, which may be newer than the
			// one this peer pushed.
			_epochPeer.retain(_policy.getEpoch().getAlive());
		}
	}

	/**
	 * Pull the cached epoch content when the peer asks for it
	 */
	public void pull(Vector epoch) 
	{
		// A new epoch is committed only when nothing is outstanding, so the current epoch finishes
		// first.
		if (! _epochPeer.hasCommitment())
		{
			_pullEpoch(epoch);	
		}

		// Pull completed packets from epoch peer
		while (_epochPeer.hasReady())
		{
			epoch.addElement(_epochPeer.deliver(_epochPeer.ready()));
		}
	}

	/**
	 * Another peer pushed a newer epoch on the stream
	 */
	public void handleEpoch(Epoch epoch)
	{
		// Ignore epochs that are not newer than the one pushed by this peer.
		if (epoch == null || _pushed != null && _pushed.getID() >= epoch.getID())
		{
			return;
		}

		Epoch oldEpoch = _epochPeer.getEpoch();
		if (oldEpoch != null && oldEpoch.getID() >= epoch.getID())
		{
			return;
		}
		
		if (_epochPeer.hasCommitment())
		{
			// A newer epoch arrived, cancel previous commitment
			Log.warn(_logPrefix + "replace " + oldEpoch + " with " + epoch);
			_epochPeer.cancelWait();
		}
		
		// The listener is notified so the next pull() commits the newer epoch.
		if (_listener != null)
		{
			_listener.notifyEpoch();
		}
	}
	
	/**
	 * Notify the listener if packet completed an epoch
	 */
	public void handlePacket(EpochPacket pack) 
	{
		// The listener is notified only when fulfill() returns true.
		if (pack != null && _epochPeer.fulfill(pack) && _listener != null)
		{
			_listener.notifyEpoch();
		}
	}

	/**
	 * Return a pointer to the currently committed epoch
	 */
	public Epoch getCommitted()
	{
		return _epochPeer.getEpoch();
	}

	/**
	 * Return the requested packet, from the policy cache or the committed epoch.
	 */	
	public EpochPacket getPacket(int packetId)
	{
		// The policy cache is tried first. A packet it has expired may still be found in the
		// committed epoch.
		EpochPacket result = _policy.getPacket(packetId);
		if (result == null)
		{
			result = _epochPeer.getCommittedPacket(packetId);
		}
		return result;
	}

	public String toString()
	{
		return _logPrefix;
	}

	// --------------- Private Functions --------------------

	/**
	 * Commits to the latest epoch of the policy if it is newer than the one
	 * pushed or committed by this peer, adds it to the output, and fulfills
	 * it with the packets cached in the policy.
	 */
	private void _pullEpoch(Vector epoch)
	{
		Epoch latest = _policy.getEpoch();
		if (latest == null || _pushed != null && latest.getID() <= _pushed.getID())
		{
			return;
		}
		
		Epoch oldEpoch = _epochPeer.getEpoch();
		if (oldEpoch != null && latest.getID() <= oldEpoch.getID())
		{
			return;
		}

		_epochPeer.commit(latest);
		// The epoch goes into the output before any of its packets, which arrive later through
		// hasReady()/deliver().
		epoch.addElement(latest);
		
		// Pull the cached packets.
		Vector packets = _policy.getPackets();
		if (packets != null)
		{
			EpochPacket pack;		
			for (int i = 0, size = packets.size(); i < size; ++i)
			{
				pack = (EpochPacket)packets.elementAt(i);
				_epochPeer.fulfill(pack);
			}				
		}
	}
}
