/*
 * Contract for an object that reports a device name as a string.
 */
package com.pelvaro.commoncomponents.screencapture;

public interface IDeviceInfo {
    String getDeviceName();
}
