package com.seltaren.platform.MCAPI;

/**
 * <code>ISecureSessionListener</code> is the listener interface for receiving
 * missing keyset notifications.
 *
 * @see com.seltaren.platform.MCAPI.ISecureSession
 */
 public interface ISecureSessionListener
{
	/**
	 * Invoked when data arrives without a keyset for it.
	 */
	/* public */ void handleMissingKeySet(ISecureSession session, int keyset);
}
