package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.DataBuffer;

import java.util.Vector;

/**
 * Channels can send data to (and receive data from) other participants
 * as epochs and packets.
 *
 * @see com.seltaren.platform.MCAPI.IChannelListener
 * @see com.seltaren.platform.MCAPI.IMSession
 */
public interface IMChannel
{
	/**
	 * Returns the anchor.
	 */
	public abstract int getAnchor();

	/**
	 * Returns the number (client-channel-number)
	 */
	public abstract int getNumber();

	/**
	 * Sets the logging level for periodic listener statistics. This is only
	 * used as a hint for when to dump data about the efficiency of the
	 * event callback scheduling process.
	 *
	 * @param level is the new level. It must be at most 20 or the level
	 * change is ignored.
	 */
	public abstract void setStatLogLevel(int level);

	/**
	 * Registers the listener that receives channel enablement and epoch
	 * callbacks.
	 *
	 * @param listener is the new listener. A listener may be replaced by
	 * another listener.
	 * @see com.seltaren.platform.MCAPI.IChannelListener
	 */
	public abstract void subscribe(IChannelListener listener);

	/**
	 * Unregisters the listener set by <code>subscribe</code>.
	 *
	 * @see com.seltaren.platform.MCAPI.IChannelListener
	 */
	public abstract void unsubscribe();

	/**
	 * Creates a packet for the given data and adds its id to the epoch.
	 *
	 * @return null if packet could not be created.
	 */
	public abstract MPacket createPacket(MEpoch epoch, DataBuffer data);

	 /**
	  * Generate a new MCAPI packet ID.
	  *
	  * @return  The generated packet ID.
	  */
	 public abstract int createPacketId();

	/**
	 * Creates a new epoch for this channel. Epoch IDs are generated when
	 * sent.
	 *
	 * @see com.seltaren.platform.MCAPI.MEpoch
	 */
	public abstract MEpoch createEpoch();

	/**
	 * Returns the packet with the given number from the epoch, or null.
	 *
	 * @see com.seltaren.platform.MCAPI.MEpoch
	 */
	public abstract MPacket getPacket(MEpoch epoch, int number);

	/**
	 * Sends an epoch to the remote side.
	 *
	 * @return  Whether the epoch was successfully sent to the outbound
	 * queue
	 */
	public abstract boolean sendEpoch(MEpoch epoch);

	/**
	 * Sends a packet.
	 *
	 * @return  Whether the packet was successfully sent to the outbound
	 * queue
	 */
	public abstract boolean sendPacket(MPacket packet);

	/**
	 * Sends a group of buffers as packets in one epoch.
	 */
	public abstract boolean sendEpochAtomic(Vector buffers);

	/**
	 * Sends a single DataBuffer as one epoch and one packet.
	 */
	public abstract boolean sendData(DataBuffer value);
}
