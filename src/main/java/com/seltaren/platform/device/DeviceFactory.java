/*
 * Builds a RawSocket, TLSSocket or HttpDevice from the URL's protocol and the TLS flag, passing
 * 40960 bytes by default as each device's input-buffer-full threshold; any other protocol yields
 * null.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.utils.ServerUrl;

public class DeviceFactory
extends AbstractDeviceFactory {
	
	public DeviceFactory() {
		super(1024 * 40);
	}
	
	protected IDevice _createDevice(ServerUrl url) {
		AbstractDevice result = null;
		switch(url.protocol) {
		case eTCP:
			final RawSocket socket;
			if(_useTLS) {
				socket = new TLSSocket(_bufferSize);
			} else {
				socket = new RawSocket(_bufferSize);
			}
			socket.setTarget(url.address, url.port);
			result = socket;
			break;
		case eHTTP:
			final HttpDevice device = new HttpDevice(_bufferSize);
			String scheme = "http";
			if( _useTLS ) scheme = "https";
			device.setTarget(scheme + "://" + url.address + ":" + url.port);
			result = device;
			break;
		}
		return result;
	}

}
