package com.pelvaro.commoncomponents.universal.util;

/**
 * Implemented by objects that need to react once a server connection exists.
 */
public interface IConnectionDetectorCallback {
	/**
	 * called when a connection with a server has been established
	 */
	public abstract void connectionEstablished();
}
