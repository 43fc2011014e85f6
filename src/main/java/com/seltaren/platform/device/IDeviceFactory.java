/*
 * Configures and creates devices for a list of server URLs.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.utils.ServerUrl;

public interface IDeviceFactory {

	public void setMethod(int method);

	public void setBufferSize(int bufferSize);
	
	public void setServer(ServerUrl[] servers);

	public IDevice createDevice();
}
