/*
 * Told once when a device has both received and sent data.
 */
package com.seltaren.platform.device;

public interface IProbingListener {
	public void handleProbingSuccess();
}
