package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.TextUtil;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.routingLayer.IRawEpochListener;
import com.seltaren.platform.routingLayer.IUserPeer;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ConnectRequest;
import com.seltaren.platform.transportLayer.JoinOptions;

import java.io.DataInput;

/**
 * The BaseStateMgr implements the front-end of the RawEpochListener interface
 * and handles packets of a single Epoch. It is the base of a reliable state
 * manager for P2P or Fanin/Fanout channels.
 * <p>
 * The Epoch packet header is composed of:
 *		short: CPV (general UX protocol version) <br>
 *		short: element version <br>
 *		short: number of elements
 * <p>
 * The derivatives build the packets with _createSendBuffer() and send them
 * using the _send() method.
 */
public abstract class BaseStateMgr implements IRawEpochListener {
	/** send channel types */
	public static final int         eChTypeInvalid = 0;
	public static final int         eChTypeMCast   = 1;
	public static final int         eChTypeFanin   = 2;

	protected static final DeliveryProperties _mcastProp = new DeliveryProperties(2);
	protected static final DeliveryProperties _faninProp = new DeliveryProperties(1);

	protected IEPSession _session  = null;

	private int _epochId = 0; // Epoch identifier counter
	private int _pktId   = 0; // Packet identifier counter

	protected int _protocolVersion = 0;             // the negotiated protocol version
	protected int _sendScheme      = 0;             // set in init()

	protected ISessionListener _listener = null;                     // the state listener

	private IntegerSet    _lastWorkingSet = new IntegerSet();

	protected ChannelUUId _recvChuu;                          // the receiving channel
	protected ChannelUUId _sendChuu;                          // the sending channel
	protected int         _sendChType;                           // channel type (MC, fan-in)

	/**
	 * Create the state manager.
	 * @param recvNum The receive channel.
	 * @param sendNum The send channel.
	 * @param sendChType The send channel type.
	 */
	public BaseStateMgr(int recvNum, int sendNum, int sendChType) {
		// The anchor stays 0 until init or setServer supplies it.
		_recvChuu   = new ChannelUUId(0, recvNum);
		_sendChuu   = new ChannelUUId(0, sendNum);
		_sendChType = sendChType;
	}

	/**
	 * Create a state manager that listens on one channel only.
	 * @param recvNum The receive channel.
	 */
	public BaseStateMgr(int recvNum) {
		// A send number of 0 with the invalid type means no send channel is subscribed or created.
		this(recvNum, 0, eChTypeInvalid);
	}

	/** Set session. */
	public void setSession(IEPSession session) {
		_session = session;
	}

	/** Set the listener (the SessionLayer). */
	public void setListener(ISessionListener listener) {
		_listener = listener;
	}

	/**
	 * Finalize the auto-subscription list of the Join channel backbone.
	 * Add a subscription for each needed channel.
	 * @param req ConnectRequest - the connect request.
	 */
	public void preWire(ConnectRequest req) {
		if (req.joinOptions == null) {
			req.joinOptions = new JoinOptions();
		}

		// add receiving channel
		req.joinOptions.getAutoSubscribeOption(2).addChannel(_recvChuu);

		// if necessary, add subscription for the sending channel
		if ((_sendChuu.number > 0) && (_sendChType != eChTypeInvalid)) {
			int chType = _sendChType;

			switch (chType) {
			case eChTypeMCast:
				// Channel types map to different subscribe options: multicast (1) uses option 3,
				// while fan-in (2) uses option 2.
				chType = 3;
				req.joinOptions.getAutoSubscribeOption(chType).addChannel(_sendChuu);
				break;
			case eChTypeFanin:
				chType = 2;
				req.joinOptions.getAutoSubscribeOption(chType).addChannel(_sendChuu);
				break;
			default:
				throw new IllegalArgumentException("invalid channel type " + _sendChType);
			}
		}
	}

	/**
	 * Initialize the state manager before the first round.
	 * Channel number and anchor are properly set.
	 * @param cpvId int - the consumer protocol version.
	 * @param recvAnchor the receive anchor.
	 * @param sendAnchor the send anchor if different.
	 */
	public void init(int cpvId, int recvAnchor, int sendAnchor) {
		// The old anchor must be compared before _recvChuu is replaced. A different anchor resets
		// the working set, so every packet of the next Epoch counts as new.
		if (_recvChuu.anchor != recvAnchor) {
			// receive anchor changed, default to initial working set
			_lastWorkingSet = new IntegerSet();
		}

		_protocolVersion = cpvId;
		_recvChuu = new ChannelUUId(recvAnchor, _recvChuu.number);
		// Protocol versions above 17 select scheme 3, others scheme 1. For example, 18 gives 3 and
		// 17 gives 1.
		_sendScheme = (_protocolVersion > 17) ? 3 : 1;

		// create receiving channel
		DeliveryProperties chProp = _mcastProp;

		Log.debug("StateMgr: receive channel " + _recvChuu);
		try {
			// setSession must have been called before init; enable failures are rethrown unchecked
			// with the channel named.
			_session.enableChannel(_recvChuu, chProp, this);
		}
		catch (Exception e) {
			throw new RuntimeException("create channel " + _recvChuu + ": " + e);
		}

		// if necessary, create sending channel
		if ((_sendChuu.number > 0) && (_sendChType != eChTypeInvalid)) {
			switch (_sendChType) {
			case eChTypeMCast:
				// A multicast send channel uses its own anchor, while a fan-in channel shares the
				// receive anchor and uses fan-in properties.
				_sendChuu = new ChannelUUId(sendAnchor,   _sendChuu.number);
				break;
			case eChTypeFanin:
				_sendChuu = new ChannelUUId(recvAnchor,   _sendChuu.number);
				chProp = _faninProp;
				break;
			default:
				throw new IllegalArgumentException("invalid channel type " + _sendChType);
			}

			Log.debug("StateMgr: send channel " + _sendChuu);
			try {
				_session.enableChannel(_sendChuu, chProp, this);
			}
			catch (Exception e) {
				throw new RuntimeException("create channel " + _sendChuu + ": " + e);
			}
		}
	}

	/** Set the server channel anchor. */
	public void setServer(int server) {
		if (_recvChuu.anchor != server) {
			// receive anchor changed, default to initial working set
			_lastWorkingSet = new IntegerSet();
		}

		// A fan-in send channel follows the server anchor; a multicast send channel keeps its
		// anchor.
		_recvChuu = new ChannelUUId(server, _recvChuu.number);
		if (_sendChType == eChTypeFanin) {
			_sendChuu = new ChannelUUId(server, _sendChuu.number);               // update the fan-in channel
		}
	}

	/** Shutdown the state manager. */
	public void shutdown() {
		 _listener = null;
		if (_session != null) {
			// Listeners are detached only from channels that were given a positive anchor by init
			// or setServer.
			if (_recvChuu.anchor > 0) {
				_session.getUserPeer().setListener(_recvChuu, null);
			}
			if (_sendChuu.anchor > 0) {
				_session.getUserPeer().setListener(_sendChuu, null);
			}
			// Once _session is null, _send and _handlePacket return without doing anything.
			_session = null;
		}
	}

	/**
	 * Handle incoming Epoch.
	 * @param epoch The complete Epoch.
	 */
	public void handleEpoch(Epoch epoch) {

		IntegerSet curWorkingSet = epoch.working;

		// consuming this Epoch.
		if (curWorkingSet == null || curWorkingSet.isEmpty()) {
			// An empty Epoch leaves _lastWorkingSet unchanged.
			Log.warn("BaseStateMgr: ignore empty Epoch");
			return;
		}

		// get delta between received packet list and last seen working set
		IntegerSet newPackets = curWorkingSet.difference(_lastWorkingSet);

		if (Log.isLevelActive(10)) {
			Log.debug("DS " + _recvChuu + " Epoch packet list: " + epoch.working + ", was " + _lastWorkingSet);
		}
		// Updated before any packet is handled, so a packet that fails here is not handled again
		// when a later Epoch lists it.
		_lastWorkingSet = curWorkingSet;

		// let derivate extract the packets and deal with them
		try {
			IntegerSet.Iterator iter = newPackets.getIterator();
			while (iter.hasNext()) {
				int pktNum = iter.next();
				_handlePacket(pktNum);
			}
		}
		catch (Exception e) {
			// The first failure stops the loop, so later new packets of this Epoch are skipped.
			throw new RuntimeException("handleEpoch: " + e);
		}
	}


	/**
	 * Extract the packet header and call virtual handleElement for all elements.
	 * @param in The stream.
	 * @throws Exception An exception occurred.
	 */
	protected void _handlePacketData(DataBuffer in) throws Exception {
		int cpvId = in.readUnsignedShort();
		// Element layout depends on the version, so a packet with a different CPV is rejected
		// whole.
		if (cpvId != _protocolVersion) {
			// cannot tell the version of the elements
			Log.error("unexpected CPV: " + cpvId);
			throw new RuntimeException("unexpected CPV");
		}
		int packetVersion = in.readUnsignedShort();
		int elementCount = in.readUnsignedShort();

		for (int i = 0; i < elementCount; i++) {
			// The element's start offset is kept so the error log can hex-dump from the failing
			// element to the end of the buffer.
			int offs = in.getPosition();
			try {
				_handleElement(packetVersion, in);
			}
			catch (Exception e) {
				String msg = "Error handling element[" + i + "] from " + _recvChuu + ": ";
				Log.error(msg + TextUtil.toHex(in, offs, (in.getLength() - offs), " "));

				throw new RuntimeException(msg + e);
			}
		}	  
	}

	/**
	 * Get packet by number and check it.
	 * @param pktNum int - the packet number.
	 */
	protected void _handlePacket(int pktNum) {
		if (_session == null) {
			return;
		}

		// the receive anchor is used as stream number
		EpochPacket packet = _session.getUserPeer().getPacket(_recvChuu, _recvChuu.anchor, pktNum);
		if (packet == null) {
			// Every packet listed in a delivered Epoch must be complete; a missing one fails the
			// Epoch.
			throw new RuntimeException("missing Epoch packet " + pktNum);
		}

		if (Log.isLevelActive(10)) {
			Log.debug("DS " + _recvChuu + " Packet " + packet.getID());
		}

		// decode the payload:
		DataBuffer in = packet.payload;
		// A packet without payload is skipped without error.
		if ((in == null) || (in.available() == 0)) {
			return;
		}

		try {
			// handle complete packet
			_handlePacketData(in);
		}
		catch (Exception e) {
			throw new RuntimeException("_handlePacket: " + e);
		}
	}

	/**
	 * Create a buffer for sending an Epoch packet. 
	 * @param eltVersion The new element version.
	 * @param eltCount The number of elements.
	 */
	protected DataBuffer _createSendBuffer(int eltVersion, int eltCount) {
		// init must have set the protocol version, since it goes into the header that receivers
		// check.
		if (_protocolVersion == 0) {
			throw new IllegalArgumentException("Invalid protocol version");
		}

		DataBuffer rc = new DataBuffer();
		try {
			// Writes the same three-short header that _handlePacketData reads; eltCount must match
			// the elements the caller appends afterwards.
			rc.writeShort(_protocolVersion);
			rc.writeShort(eltVersion);
			rc.writeShort(eltCount);
		}
		catch (Exception e) {
			throw new RuntimeException("_createSendBuffer: " + e);
		}
		return rc;
	}

	/**
	 * Send an Epoch with at most a single Epoch packet.
	 * @param payload:DataBuffer - the payload.
	 */
	protected void _send(DataBuffer payload) {
		// Does nothing before setSession or after shutdown.
		if (_session == null) {
			return;
		}

		// Capture the current user peer 
		IUserPeer userPeer = _session.getUserPeer();

		// Get user's transport level ID
		int userId = _session.getParticipantId();

		// Create the new Epoch.
		Epoch epoch = new Epoch(++_epochId, userId);
		EpochPacket packet = null;

		// A null payload sends an Epoch with no working set, which a BaseStateMgr receiver ignores
		// as empty.
		if (payload != null) {
			// create a packet object for the payload
			packet = new EpochPacket(++_pktId, userId);
			packet.payload = payload;
			epoch.working = new IntegerSet(new int[] { 
				_pktId
			});
		}

		// Send data to peer
		userPeer.sendEpoch(epoch, _sendChuu);

		if (packet != null) {
			// Send the packet 
			userPeer.sendPacket(packet, _sendChuu);
		}
	}

///////////////////// derivate overrides: //////////////////////////

	/**
	 * Called from _handlePacketData to process one element of the packet.
	 * Note: the element version is in the packet header, versions can no longer be mixed.
	 * @param eltVersion The packet version.
	 * @param in The stream.
	 */
	protected abstract void _handleElement(int eltVersion, DataInput in);
}
