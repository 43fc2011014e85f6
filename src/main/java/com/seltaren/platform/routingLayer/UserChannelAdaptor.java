package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The adaptor tracks the low-level channel and feeds complete Epochs to
 * the target IRawEpochListener implementation.
 * <p>
 * Epochs and packets are tracked per stream; each stream collects the
 * packets wanted by its pending Epoch.
 * <p>
 * The adaptor implements only the back-end of the user peer Stream API. See
 * <code>UserPeer</code> on how to use the front-end API.
 */
public class UserChannelAdaptor implements IEpochMessageListener {
	/** Channel's carry state */             
	private ICarryState    _carry    = null;
	/** IRawEpochListener - the current listener */
	private IRawEpochListener _listener = null;
	/** IntKeyedHashtable - keeps the streams by number */
	private IntKeyedHashtable _streams = new IntKeyedHashtable();

	/**
	 * Create channel adaptor.
	 * @param carry The channel's carry state.
	 */
	public UserChannelAdaptor(ICarryState carry) {
		_carry = carry;
		// Registers this adaptor with the carry state so that notifyEpoch is called when messages
		// arrive; carry must not be null.
		_carry.setListener(this);
	}

	/**
	 * Set the user raw epoch listener.
	 * @param listener IRawEpochListener implementation.
	 */
	public void setListener(IRawEpochListener listener) {
		_listener = listener;
		if (_listener != null) {
			// Pulling is enabled only once a listener exists. Setting the listener back to null
			// leaves pulling on.
			_carry.allowPull(true);
		}
	}

	/**
	 * Get the stream object for a given multiplex number. 
	 * @param streamNum The stream number or the sender participant ID.
	 * @return The Stream object.
	 */
	public Stream getStream(int streamNum) {
		// A stream is created on first lookup, so this never returns null, and any number, even
		// one never seen on the channel, gets an entry.
		Stream stm = (Stream) _streams.get(streamNum);
		if (stm == null) {
			stm = new Stream();
			_streams.put(streamNum, stm);
		}
		return stm;
	}

	// overrides IEpochMessageListener
	/**
	 * New Epochs or Packets are available.
	 */
	public void notifyEpoch() {
		Vector list = _carry.pull();
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			EpochMessage msg = (EpochMessage) list.elementAt(i);
			if (msg == null) {
				continue;
			}
			Stream stm = getStream(msg.getStreamId());

			switch (msg.getType()) {
				case 1:
				Epoch epoch = (Epoch) msg;
				// A new Epoch replaces whatever Epoch the stream was still waiting on.
				stm.pending = epoch;
				if (epoch.working != null && ! epoch.working.isEmpty()) {
					// the pending Epoch has a packet list; wait for the packets not yet received.
					stm.packetsWanted = epoch.working.difference(stm.packetsReceived);
				}
				else {
					// An Epoch without a packet list waits for nothing, so the check below
					// delivers it at once.
					stm.packetsWanted.clear();
				}
				break;
				
				case 3:
				EpochPacket pkt = (EpochPacket) msg;
				int pktId = pkt.getID();
				// remove reports false for duplicate or unrelated packets, and these skip the
				// delivery check.
				if (! stm.packetsWanted.remove(pktId)) {
					// packet not wanted, skip to the next message
					continue;
				}
				// add complete packet to the completed set.
				stm.completePackets.put(pktId, pkt);
				// Recording the packet lets a later Epoch that lists it again avoid waiting for
				// it.
				stm.packetsReceived.add(pktId);
				break;

				default:
				// not an Epoch or a packet, skip to the next message
				continue;
			}

			// Reached after an Epoch or a wanted packet, so an Epoch whose packets all arrived
			// earlier is delivered immediately.
			if (stm.packetsWanted.isEmpty()) {
				// have all packets of the Epoch, make data available to the user.
				// tread lightly, user code runs here.
				_trimCompletedPackets(stm);
				// Listener failures are logged and swallowed so the remaining messages in the
				// pulled list are still processed.
				try {
					if (_listener != null) {
						_listener.handleEpoch(stm.pending);
					}
				}
				catch (Exception e) {
					Log.error("UserPeer: epoch listener failed: " + e);
				}
			}
		}
	}

	/**
	 * Delete the completed packets that are no longer in the Epoch's alive set.
	 */
	private void _trimCompletedPackets(Stream stm) {
		// Only packets in the delivered Epoch's alive set stay readable through getPacket.
		IntegerSet alive = stm.pending.getAlive();        // the pending epoch is the current epoch
		if (alive == null || alive.isEmpty()) {
			stm.completePackets.clear();               // no alive packets, nothing more to do
			return;
		}

		// scan completed list, delete packets if not in alive set
		Enumeration e = stm.completePackets.keys();
		while (e.hasMoreElements()) {
			IntegerValue pktId = (IntegerValue) e.nextElement();
			if (! alive.contains(pktId.value)) {
				stm.completePackets.remove(pktId);
			}
		}
	}
}
