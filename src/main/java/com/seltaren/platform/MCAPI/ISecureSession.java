package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.MCAPI.E2ESec.SecurityPolicy;

/**
 * Secure sessions provide protection through security associations (SAs)
 * and keying material. A listener is notified when a keyset is missing.
 */
public interface ISecureSession extends IMSession
{
	/**
	 * Establish a new SA (Security Association) with encryption and
	 * integrity policies and keys.
	 */
	public void createSA(int spi, SecurityPolicy encPolicy,
		DataBuffer encKey, SecurityPolicy intPolicy,
		DataBuffer intKey);

	/**
	 * Sets the default SAs for epochs and for packets.
	 */
	public void setDefaultSAs(int epochSpi, int packetSpi);

	/**
	 * Sets the SAs for epochs and for packets on the special channel.
	 */
	public void setSpecialSAs(int specialChannel, int epochSpi, int packetSpi);

	/**
	 * Register this class to receive events when missing KeySets are found.
	 * The listener method will receive the ID of the missing SA (keyset).
	 *
	 * @see com.seltaren.platform.MCAPI.ISecureSessionListener
	 */
	public void setSecurityListener(ISecureSessionListener handler);
}
