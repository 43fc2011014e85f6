package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;

import java.util.Vector;

/** UserPeer - implementation of user peer. */
public class UserPeer implements IUserPeer {
	/** ChuuMap - contains list of channels */
	private ChuuMap         _channels = new ChuuMap();

	/** session's peer, engine and channel engine factory */
	private IMCastPeer      _peer;
	private IMCastEngine    _engine;
	private IEngineFactory  _factory;

	/**
	 * Create the user peer.
	 * @param peer The peer device.
	 * @param engine The MCastEngine.
	 * @param factory The engine factory.
	 */
	public UserPeer(IMCastPeer peer, IMCastEngine engine, IEngineFactory factory) {
		_peer    = peer;
		_engine  = engine;
		_factory = factory;
	}

	// overrides IUserPeer.setListener
	/**
	 * Set raw Epoch listener of a channel.
	 * @param chuu The channel UUID.
	 * @param listener The listener.
	 */
	public void setListener(ChannelUUId chuu, IRawEpochListener listener) {
		UserChannelAdaptor adp = _getAdaptor(chuu);
		adp.setListener(listener);
	}

	/**
	 * Get the channel adaptor helper.
	 * @return The adaptor for the channel, or null.
	 */
	private UserChannelAdaptor _getAdaptor(ChannelUUId chuu) {
		// Returns null for a channel never passed to createChannel; the callers below dereference
		// the result, so createChannel must come first.
		return (UserChannelAdaptor) _channels.getItem(chuu);
	}

	// overrides IUserPeer

	/**
	 * Enable a channel.
	 * @param chuu The channel UUID.
	 * @param prop The channel properties.
	 */
	public void createChannel(ChannelUUId chuu, DeliveryProperties prop) {
		// A second call for an existing channel does nothing, which keeps the first adaptor and
		// its stream state.
		if (_channels.exists(chuu) == false) {
			_engine.addChannel(_factory.createChannel(chuu, prop));
			// The adaptor attaches itself to the peer's carry state for this channel when it is
			// constructed.
			_channels.put(chuu, new UserChannelAdaptor(_peer.getCarryState(chuu)));
		}
	}

	/**
	 * Push an Epoch containing the complete data.
	 * @param epoch The data Epoch.
	 * @param chuu ChannelUUId - the channel UUID.
	 */
	public void sendEpoch(Epoch epoch, ChannelUUId chuu) {
		// Throws for an unknown channel before any stream is looked up or created.
		ICarryState carry = _findCarry(chuu, epoch.getStreamId());
		Stream stm = _getStream(chuu, epoch.getStreamId());
		// Epoch IDs must strictly increase per stream. For example, after pushing Epoch 5, pushing
		// 5 or 4 throws.
		if ((stm.pushed != null) && (stm.pushed.getID() >= epoch.getID())) {
			throw new IllegalArgumentException("Send old/duplicate Epoch " + epoch.getID());
		}

		// Keeping the last pushed Epoch lets sendPacket check packets against its alive set.
		stm.pushed = epoch;                            // keep for packet verification purpose
		carry.pushMessage(epoch);
	}

	/**
	 * Get stream object for data recipient.
	 * @param chuu ChannelUUId - the channel UUId.
	 * @param stream int - the stream.
	 */
	private Stream _getStream(ChannelUUId chuu, int stream) {
		return _getAdaptor(chuu).getStream(stream);
	}

	// overrides IUserPeer
	/**
	 * Push an additonal Epoch packet.
	 * MUST be part of a recently pushed Epoch.
	 */
	public void sendPacket(EpochPacket packet, ChannelUUId chuu) {
		ICarryState carry = _findCarry(chuu, packet.getStreamId());
		Epoch epoch = _getStream(chuu, packet.getStreamId()).pushed;
		if (epoch == null) {
			throw new IllegalArgumentException("No epoch was pushed yet.");
		}

		// Packets are checked only against the most recently pushed Epoch of the stream.
		if (epoch.isAlive(packet.getID()) == false) {
			throw new IllegalArgumentException("Packet is not in alive set.");
		}

		carry.pushMessage(packet);
	}

	/**
	 * Get an Epoch packet that was completely read.
	 * @param chuu The channel UUID.
	 * @param stream The channel stream.
	 * @param packetNum The packet number.
	 * @return The object, or null if the packet was not complete.
	 */
	public EpochPacket getPacket(ChannelUUId chuu, int stream, int packetNum) {
		// Null when the packet has not completed or was trimmed as no longer alive.
		return(EpochPacket) _getStream(chuu, stream).completePackets.get(packetNum);
	}

	/**
	 * Get a list of Epoch packets that were completely read.
	 * Returns the subset of available packets.
	 * @param chuu ChannelUUId - the channel UUId.
	 * @param stream int - the channel stream.
	 * @param packetNums IntegerSet - the query set.
	 * @return Vector - the data object.
	 */
	public Vector getPackets(ChannelUUId chuu, int stream, IntegerSet packetNums) {
		Stream stm = _getStream(chuu, stream);

		Vector rc = new Vector();
		IntegerSet.Iterator iter = packetNums.getIterator();

		while (iter.hasNext()) {
			// Packets that are not available are skipped, so the result can be shorter than the
			// query; an empty query gives an empty Vector.
			EpochPacket pkt = (EpochPacket) stm.completePackets.get(iter.next());
			if (pkt != null) {
				rc.addElement(pkt);
			}
		}
		return rc;
	}

	/** called internally to obtain the ICarryState instance */
	private ICarryState _findCarry(ChannelUUId chuu, int byStream) { // byStream: ignore
		// The stream number plays no part; carry state is looked up per channel only.
		ICarryState carry = _peer.getCarryState(chuu);
		if (carry == null) {
			throw new IllegalArgumentException("Unknown channel " + chuu);
		}
		return carry;
	}
}
