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
	 * Establish a new SA (Security Association) with local and remote
	 * policies and keying material.
	 */
	public void createSA(int sa, SecurityPolicy localPolicy,
		DataBuffer localKeying, SecurityPolicy remotePolicy,
		DataBuffer remoteKeying);

	/**
	 * Sets the default inbound and outbound SAs.
	 */
	public void setDefaultSAs(int inbound, int outbound);

	/**
	 * Sets the special SAs.
	 */
	public void setSpecialSAs(int sa1, int sa2, int sa3);

	/**
	 * Register this class to receive events when missing KeySets are found.
	 * The listener method will receive the ID of the missing SA (keyset).
	 *
	 * @see com.seltaren.platform.MCAPI.ISecureSessionListener
	 */
	public void setSecurityListener(ISecureSessionListener handler);
}
