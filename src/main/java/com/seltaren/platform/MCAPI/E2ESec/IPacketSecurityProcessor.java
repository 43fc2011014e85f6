package com.seltaren.platform.MCAPI.E2ESec;

import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * Interface to processors of packet and epoch security
 * 
 */
public interface IPacketSecurityProcessor {
	
	/**
	 * Perform cryptographic protection of epoch.
	 *  
	 * @param cuuid the ChannelUUId
	 * @param e Epoch to protect
	 */
	public void protectEpoch(ChannelUUId cuuid, Epoch e);
	
	/**
	 * Process cryptographic protection for epoch 
	 * (and verify integrity if applicable)
	 * 
	 * @param cuuid the ChannelUUId
	 * @param e Epoch to processReceived
	 * @return true if processing was successful
	 */
	public boolean processEpoch(ChannelUUId cuuid, Epoch e);
		
	
	/**
	 * 
	 * Protect a packet.
	 * 
	 * Protection for each packet is determined by the
	 * crypos associated with this instance. The packet
	 * is altered in place with cryptographic processing.
	 * <p>
	 * The new protected packet payload will look like this:
	 * 
	 * <pre>
	 * +----------------------+
	 * |   original payload   |
	 * +----------------------+
	 * </pre>
	 * 
	 * 
	 * 
	 * @param channelId the channel ID associated with this packet
	 * @param packet the packet to process
	 * @param slot note about slot processing. 
	 * 
	 * If  {@link PacketSecParam}.eEmbeddedSlot, then the packet contains a slot number
	 * as part of the protected payload.
	 * 
	 * If  {@link PacketSecParam}.eZeroSlot, then the packet's slot number is treated as
	 * zero when MACing. The slot number in the packet is not altered.
	 * 
	 * If  {@link PacketSecParam}.eNoSlot, then the packet's slot number is not included
	 * in the MAC.
	 * 
	 */
	public void protectPacket(int channelId, EpochPacket packet, int slot);

	/**
	 * Process a packet for received protection.
	 * 
	 * Send processing is determined by the crypos associated with this instance. 
	 * The packet is altered in place such that cryptographic
	 * protections associated with it have been verified and removed.
	 * <p>
	 * The new resulting packet payload will look like the unprotected
	 * version of the packet that was previously originally processed
	 * for send:
	 * 
	 * <pre>
	 * +----------------------+
	 * |   original payload   |
	 * +----------------------+
	 * </pre>
	 * 
	 * 
	 * 
	 * @param packet the packet to process
	 * @param slot note about slot processing. 
	 * 
	 * If  {@link PacketSecParam}.eEmbeddedSlot, then the packet contains a slot number
	 * as part of the protected payload.
	 * 
	 * If  {@link PacketSecParam}.eZeroSlot, then the packet's slot number is treated as
	 * zero when MACing. The slot number in the packet is not altered.
	 * 
	 * If  {@link PacketSecParam}.eNoSlot, then the packet's slot number is not included
	 * in the MAC.
	 * 
	 * @throws RuntimeException If packet fails verification or cryptographic
	 * operations are not successful
	 */	
	public void processPacket(EpochPacket packet, int slot);
}
