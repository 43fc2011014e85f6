package com.seltaren.platform.MCAPI.E2ESec;

/**
 * 
 * Packet security parameters controls various aspects
 * of packet protection.
 * 
 *
 */
public class PacketSecParam 
{

	/**
	 * Indicates that the packet slot number is not included in the MAC by 
	 * {@link IPacketSecurityProcessor#protectPacket(int channelId, EpochPacket packet, int slot)}
	 * {@link IPacketSecurityProcessor#processPacket(EpochPacket packet, int slot)}
	 */
	public static final int eNoSlot = -1;
	
	/**
	 * Indicates that a normal packet slot number is included in the protected packet data
	  * {@link IPacketSecurityProcessor#protectPacket(int channelId, EpochPacket packet, int slot)}
	 * {@link IPacketSecurityProcessor#processPacket(EpochPacket packet, int slot)}
	 */
	public static final int eEmbeddedSlot = 1;
	
	/**
	 * Indicates that a normal packet slot number field that is always 
	 * treated as zero during output protection
	 *  {@link IPacketSecurityProcessor#protectPacket(int channelId, EpochPacket packet, int slot)}
	 * {@link IPacketSecurityProcessor#processPacket(EpochPacket packet, int slot) }
	 */
	public static final int eZeroSlot = 0;
	
	
}
