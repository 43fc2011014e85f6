/*
 * Receives DeviceEvent codes from a device.
 */
package com.seltaren.platform.device;

public interface IDeviceListener {
	public void handleDeviceEvent(int event);
}
