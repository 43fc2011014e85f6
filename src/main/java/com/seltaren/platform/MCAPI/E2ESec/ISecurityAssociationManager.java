package com.seltaren.platform.MCAPI.E2ESec;

/**
 * A securtiy association manager. This interface for cryptographic 
 * services is used by an {@link IPacketSecurityProcessor } to discover crypto for
 * processing epoch and packet security.
 * 
 */
public interface ISecurityAssociationManager {

	/**
	 * 
	 * Get crypto objects associated with a security association
	 * index
	 * 
	 * @param spi index for the security association (lookup value)
	 * @return the object performing the cipher operations
	 */
	public IE2ECrypto getCrypto(int spi);
	
	
	/**
	 * 
	 * Get a ChannelCryptos
	 * object compsed of default crypographic objects
	 * used for the epoch and packet security processors
	 * 
	 * @param channelId
	 * @return a ChannelCryptos object that is used for
	 * security processing
	 */
	public ChannelCryptos getChannelCryptos(int channelId);
	
	
}
