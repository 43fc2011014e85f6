/*
 * Holds connection settings (TLS flag, buffer size, method) and a ServerUrlManager built from the
 * server list, and turns the manager's next URL into a device through the subclass hook
 * _createDevice. Each createDevice call consumes one URL, and the manager becomes that device's
 * probing listener, so a successful exchange makes the next call retry the same server.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ServerUrl;

public abstract class AbstractDeviceFactory
implements IDeviceFactory {
	
	public static final int eTCP = 1;
	public static final int eHTTP = 2;

	protected static int[] _connectMethods = new int[] {
		eTCP
	};
	
	protected static String[] _methodNames = new String[] { "invalid",
		"TCP"
	};
	
	protected boolean _useTLS;
	protected int _method = -1;
	private ServerUrlManager _serverMgr = null;
	protected int _bufferSize;
	
	public AbstractDeviceFactory(int bufferSize) {
		_bufferSize = bufferSize;
	}
	
	/* IDeviceFactory extension. */
	
	public int[] getAvailableMethods() {
		return _connectMethods;
	}
	
	public String getMethodName(int id) {
		// Out-of-range ids fall back to index 0, so getMethodName(1) gives "TCP" and
		// getMethodName(5) gives "invalid".
		return _methodNames[id > 0 && id < _methodNames.length ? id : 0];
	}

	public void setMethod(int method) {
		_method = method;
	}

	public void useTLS(boolean useTLS) {
		_useTLS = useTLS;
	}

	public void setBufferSize(int bufferSize) {
		_bufferSize = bufferSize;
	}
	
	public void setServer(ServerUrl[] servers) {
		_serverMgr = new ServerUrlManager(servers);
	}
	
	public IDevice createDevice() {
		IDevice device = null;
		
		// Null results come from setServer never being called, an exhausted list, or a subclass
		// that builds no device.
		if(_serverMgr != null) {
			final ServerUrl url = _serverMgr.getNext();
			if(url != null) {
				Log.debug("DeviceFactory: creating device for " + url);
				if(!_useTLS) {
					Log.warn("LinkSec disabled!");
				}
				device = _createDevice(url);
				if(device != null) {
					device.setProbingListener(_serverMgr);
				}
			} else {
				Log.warn("DeviceFactory: no more server URL to use.");
			}
		}	
		return device;
	}

	/* For subclasses */
	
	protected abstract IDevice _createDevice(ServerUrl url);

}
