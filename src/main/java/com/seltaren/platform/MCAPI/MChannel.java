package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.CallbackTask;
import com.seltaren.foundation.scheduler.ICallbackDriver;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.routingLayer.IRawEpochListener;
import com.seltaren.platform.routingLayer.IUserPeer;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Channels enable communications over a particular path, sending and
 * receiving epochs and packets through a user peer.
 */
public class MChannel implements IMChannel, IRawEpochListener, ICallbackDriver

{
	/** Internal only */
	static final public int eCachedPacket = 256;

	private int _streamId = 0;
	private IUserPeer _peer = null;
	private IChannelListener _listener = null;
	private Object _listenerLock = new Object();
	private boolean _enabled = false;
	private int _epochId = 0;
	private Scheduler _scheduler = null;
	private IntKeyedHashtable _epochs = null;
	private int _statLogLevel = 10;
	private int _totalEpochs = 0;
	private int _skippedEpochs = 0;
	private PacketIdGenerator _idGen = null;

	/** channel type */
	protected final int _type;

	/** channel uuid */
	protected ChannelUUId _chuu;

	/**
	 * the channel ID followed by the channel type
	 */
	public final String toStr;

	/**
	 * String used for log messages for this channel.
	 */
	public final String logPrefix;

	/** lock for synchronization */
	private Object _sessionLock;

	/** callback for fast calling of listeners */
	private CallbackTask _epochCallBack;

	/**
	 * toStr and logPrefix are fixed from the initial uuid, so a later anchor change in setRoute
	 * does not show in log messages.
	 */
	public MChannel(int type, ChannelUUId chan, Object lock)
	{
		_scheduler = Scheduler.getScheduler();
		_epochs = new IntKeyedHashtable();
		_type = type;
		_chuu = chan;
		toStr = _chuu.toString() + "," + _type;
		logPrefix = "MChannel[" + toStr + "]: ";
		_sessionLock = lock;
		// One task is reused for all epoch deliveries; each run drains every pending epoch, so a
		// single run covers several arrivals.
		_epochCallBack = new CallbackTask(this);
	}

	/* public */ void setPacketIdGenerator(PacketIdGenerator gen)
	{
		_idGen = gen;
	}

	public int getType()
	{
		return _type;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	/**
	 * Sets the routing information provided by the anchor. If the anchor or
	 * stream are specified as "-1" then the old values are retained.
	 */
	public void setRoute(IUserPeer bus, int anchor, int stream)
	{
		synchronized (_sessionLock)
		{
			// A value of -1 keeps the old anchor; the uuid is rebuilt with the same channel
			// number.
			if (anchor != -1)
			{
				_chuu = new ChannelUUId(anchor, _chuu.number);
			}

			if (stream != -1)
			{
				_streamId = stream;
			}

			// bus must not be null; this channel registers with it under the possibly new uuid.
			_peer = bus;
			_peer.setListener(_chuu, this);
		}
	}

	/**
	 * Called when route setup is complete.
	 */
	public void handleEnable()
	{
		// Only the first call notifies; _enabled is never set back to false in this class.
		if (!_enabled)
		{
			_enabled = true;
			_handleChannelEnable();
		}
	}

	/**
	 * Schedules the channel enable notification to the listener.
	 */
	private void _handleChannelEnable()
	{
		final MChannel channel = this;

		// The listener is called on the scheduler and read under _listenerLock when the task runs,
		// so a listener removed in between is not called.
		CallbackTask enable = new CallbackTask(new ICallbackDriver()
		{
			public void driveCallback()
			{
				synchronized (_listenerLock)
				{
					if (_listener != null)
					{
						_listener.handleChannelEnable(channel);
					}
				}
			}
		});

		_scheduler.schedule(enable);
	}

	/**
	 * Do cleanup tasks for this channel when the channel is closed or removed.
	 */
	public void cleanup()
	{
		synchronized (_sessionLock)
		{
			if (_peer != null)
			{
				// Deregisters under the same uuid before dropping the peer, then logs final
				// counters at level 20.
				_peer.setListener(_chuu, null);
				_peer = null;
				logStat(20);
			}
		}
	}

	/**
	 * Logs epoch counters
	 */
	public void logStat(int level)
	{
		Log.log(level, logPrefix + "epochs pushed " +
			(_totalEpochs - _skippedEpochs) + " / " + _totalEpochs);
	}

	/**
	 * @return String containing a description of the channel, including
	 * the channel type.
	 */
	public String toString()
	{
		return toStr;
	}

	/**
	 * Set the logging level for scheduler statistics. This is only used
	 * as a hint.
	 */
	public void setStatLogLevel(int level)
	{
		if (level <= 20)
		{
			_statLogLevel = level;
		}
	}

	/**
	 * Sets the listener. If the channel is already enabled, the listener
	 * is notified and any pending epochs are delivered.
	 */
	public void subscribe(IChannelListener listener)
	{
		boolean pending = false;

		// Subscribing the same listener again does nothing, so it gets no second enable callback.
		if (_listener != listener)
		{
			if (_listener != null)
			{
				Log.warn(logPrefix + "replacing listener " + _listener
					+ " with " + listener);
			}

			synchronized (_listenerLock)
			{
				_listener = listener;

				// Before enable, or when clearing with null, only the listener is stored;
				// handleEnable notifies it later.
				if (!_enabled || _listener == null)
				{
					return;
				}

				// check for pending epochs
				pending = !_epochs.isEmpty();
			}

			// A listener set on an enabled channel gets its own enable callback, and epochs that
			// arrived before it are then delivered.
			this._handleChannelEnable();

			if (pending)
			{
				_scheduler.schedule(_epochCallBack);
			}
		}
	}


	public void unsubscribe()
	{
		synchronized (_listenerLock)
		{
			_listener = null;
		}
	}

	public int getAnchor()
	{
		return _chuu.anchor;
	}

	public int getNumber()
	{
		return _chuu.number;
	}

	/**
	 * Retrieves a packet from the epoch, marking it as cached.
	 */
	public MPacket getPacket(MEpoch epoch, int pktNo)
	{
		MPacket pkt = null;

		EpochPacket packet = epoch.getPacket(pktNo);

		if (packet != null)
		{
			// eCachedPacket marks a packet already trimmed by an earlier call, so its payload is
			// wrapped without copying again.
			if (packet.spi == eCachedPacket)
			{
				pkt = new MPacket(packet);
			}
			else
			{
				// some encryption method was applied
				if (packet.spi != 0)
				{
					Log.error(logPrefix + "encrypted packet unsupported.");
				}
				else
				{
					// trim the packet header
					DataBuffer payload = new DataBuffer(packet.payload.available());
					payload.setLength(0);

					try
					{
						payload.append(packet.payload);
					}
					catch (Exception e)
					{
						Log.error(logPrefix + "error removing packet header " + e);
						// Returns null when the copy fails; the packet is left unmarked.
						return pkt;
					}
					packet.payload = payload;
					packet.spi = eCachedPacket;
					pkt = new MPacket(packet);
				}
			}
		}

		return pkt;
	}


	public int createPacketId()
	{
		synchronized (_sessionLock)
		{
			// Created lazily under the session lock, so channels sharing that lock draw ids in
			// turn.
			if (_idGen == null)
			{
				_idGen = new PacketIdGenerator();
			}

			return _idGen.generate();
		}
	}

	public MEpoch createEpoch()
	{
		return new MEpoch(_streamId);
	}

	public MPacket createPacket(MEpoch epoch, DataBuffer value)
	{
		int nextID = createPacketId();
		MPacket pkt = null;

		if (nextID < 0)
		{
			pkt = null;
		}
		else
		{
			if (epoch.working == null)
			{
				// The working set is the epoch's packet list; the receiving handleEpoch uses it to
				// fetch packets that did not arrive with the epoch.
				epoch.working = new IntegerSet();
			}

			// packet list of the epoch
			epoch.working.add(nextID);

			try
			{
				// payload
				pkt = new MPacket(_streamId, nextID, value);
			}
			catch (Exception e)
			{
				throw new RuntimeException("createPacket: " + e);
			}
		}

		return pkt;
	}


	public boolean sendEpoch(MEpoch epoch)
	{
		// Each call uses up a new id, even when the send fails; ids start at 1.
		int epochId = _createEpochId();
		boolean success = false;

		if (epochId > 0)
		{
			success = _sendEpoch(epoch.toEpoch(epochId));
		}

		return success;
	}

	protected int _createEpochId()
	{
		synchronized (_sessionLock)
		{
			return ++_epochId;
		}
	}


	/**
	 * Sends the epoch description to the remote side through the peer.
	 *
	 * It assumes
	 * that the epoch ID has been set.
	 */
	protected boolean _sendEpoch(Epoch epoch)
	{
		boolean result = false;

		if (_peer == null)
		{
			Log.error(logPrefix + "send Epoch on inactive channel.");
		}
		else
		{
			try
			{
				synchronized (_sessionLock)
				{
					_peer.sendEpoch(epoch, _chuu);
					result = true;
				}
			}
			catch (Exception e)
			{
				Log.error(logPrefix + "error sending Epoch: " + e);
			}
		}

		return result;
	}

	public boolean sendPacket(MPacket packet)
	{
		return _sendPacket(packet.toEpochPacket());
	}

	protected boolean _sendPacket(EpochPacket payload)
	{
		boolean result = false;

		if (_peer == null)
		{
			Log.error(logPrefix + "send packet on inactive channel.");
		}
		else
		{
			try
			{
				synchronized (_sessionLock)
				{
					_peer.sendPacket(payload, _chuu);
					result = true;
				}
			}
			catch (Exception e)
			{
				Log.error(logPrefix + "error sending packet: " + e);
			}
		}

		return result;
	}

	public boolean sendEpochAtomic(Vector values)
	{
		boolean ok = false;
		MEpoch mepoch = new MEpoch(_streamId);

		// create epoch/packets
		Vector packets = new Vector();

		if (values != null && values.size() > 0)
		{
			for (Enumeration e = values.elements(); e.hasMoreElements();)
			{
				DataBuffer value = (DataBuffer) e.nextElement();
				MPacket packet = createPacket(mepoch, value);

				if (packet == null)
				{
					return false;
				}
				else
				{
					packets.addElement(packet);
				}
			}
		}

		// The epoch goes out before its packets; if a packet send fails, the epoch and earlier
		// packets are already sent. Null or empty input sends an epoch with no packets.
		ok = sendEpoch(mepoch);

		if (ok)
		{
			for (Enumeration e = packets.elements(); e.hasMoreElements();)
			{
				MPacket packet = (MPacket) e.nextElement();
				ok = sendPacket(packet);

				if (!ok)
				{
					return false;
				}
			}
		}

		return ok;
	}

	public boolean sendData(DataBuffer value)
	{
		MPacket packet = null;
		boolean ok = false;
		MEpoch mepoch = new MEpoch(this._streamId);

		// A null or empty buffer sends an epoch with no packets.
		if (value != null && value.available() > 0)
		{
			packet = this.createPacket(mepoch, value);

			if (packet == null)
			{
				return ok;
			}
		}

		ok = this.sendEpoch(mepoch);

		if (ok)
		{
			// With no packet, the epoch send alone decides the result.
			ok = (packet == null) || this.sendPacket(packet);
		}

		return ok;
	}

// IRawEpochListener interface

	/**
	 * Demux and sort out incoming epochs.
	 */
	public void handleEpoch(Epoch epoch)
	{
		_totalEpochs += 1;

		if (Log.isLevelActive(5))
		{
			Log.verbose(logPrefix + "recv epoch " + epoch.getID());
		}

		// Local copy, so cleanup clearing _peer during this call cannot cause a null dereference.
		IUserPeer peer = _peer;

		if (peer != null)
		{
			int sid = epoch.getStreamId();

			// check the epoch for missing packets
			if (epoch.working != null)
			{
				if (epoch.packets == null)
				{
					// lazy hashtable creation
					epoch.packets = new IntKeyedHashtable();
				}

				for (IntegerSet.Iterator e = epoch.working.getIterator();
				e.hasNext();)
				{
					int pktNo = e.next();

					// if not received during receipt, look for it
					if (!epoch.packets.containsKey(pktNo))
					{
						EpochPacket pkt = peer.getPacket(_chuu, sid, pktNo);

						if (pkt == null)
						{
							Log.error(logPrefix + "packet[" + sid + "," + pktNo +
							"] missing in peer.");
						}
						else
						{
							// put packet in epoch
							epoch.packets.put(pktNo, pkt);
						}
					}
				}
			}

			synchronized (_epochs)
			{
				// Only the latest epoch per stream is kept; one that replaces an undelivered epoch
				// is counted as skipped.
				Object old = _epochs.put(sid, epoch);

				// With no listener the epoch is still stored, and subscribe schedules delivery
				// later.
				if (_listener == null)
				{
					// nothing to do.
					return;
				}
				else if (old != null)
				{
					_skippedEpochs += 1;

					if (Log.isLevelActive(_statLogLevel))
					{
						logStat(_statLogLevel);
						_scheduler.logStat(_statLogLevel);
					}
				}
			}

			if (!_scheduler.schedule(_epochCallBack))
			{
				Log.warn(logPrefix + "callback already running.");
			}
		}
	}

	public void driveCallback()
	{
		if (_listener != null)
		{
			int n = 0;
			MEpoch[] epochs;

			synchronized (_epochs)
			{
				// Sized for all pending epochs; secured ones convert to null and are dropped, so n
				// may be smaller.
				epochs = new MEpoch[_epochs.size()];

				for (Enumeration e = _epochs.elements(); e.hasMoreElements();)
				{
					MEpoch epoch = _convertEpoch((Epoch) e.nextElement());

					if (epoch != null)
					{
						epochs[n] = epoch;
						++n;
					}
				}

				// Cleared under the same lock as the copy, so an epoch arriving afterwards waits
				// for the next run instead of being lost.
				_epochs.clear();
			}

			// Listeners run outside the _epochs lock so new epochs can be stored meanwhile;
			// checking per epoch lets unsubscribe stop delivery partway.
			for (int i = 0; i < n; ++i)
			{
				synchronized (_listenerLock)
				{
					if (_listener != null)
					{
						_listener.handleEpoch(this, epochs[i]);
					}
				}
			}
		}
	}

	/**
	 * Wraps the epoch as an MEpoch. Secured epochs are not supported and
	 * yield null.
	 */
	protected MEpoch _convertEpoch(Epoch epoch)
	{
		MEpoch ret = null;

		// A security value of 0 means the epoch is not secured.
		if (epoch.security == 0)
		{
			ret = new MEpoch(epoch);
		}
		else
		{
			Log.error(logPrefix + "secured Epoch unsupported.");
			ret = null;
		}

		return ret;
	}

	/**
	 * <code>PacketIdGenerator</code> creates new packet ids for channels.
	 */
	/* public */ static class PacketIdGenerator
	{
		/**
		 * Start of range for dynamically-generated packet ids allocated for use
		 * by MChannels.
		 */
		private int _pktId = 0x40000000;

		/**
		 * Generates and outputs the next packet id. Packet ids range from
		 * "0x40000001" to (2^31-1).
		 *
		 * @return generated id (greater than 1 billion)
		 */
		private int generate()
		{
			// Ids run from 0x40000001 to Integer.MAX_VALUE, then restart; each cycle gives
			// 1,073,741,823 ids before they repeat.
			if (_pktId == Integer.MAX_VALUE)
			{
				_pktId = 0x40000000;
			}

			return ++_pktId;
		}
	}

}
