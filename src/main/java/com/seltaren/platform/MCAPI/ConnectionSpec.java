/*
 * Wraps a connection method number, chosen by the caller or defaulting to the first method the
 * shared device factory lists, and names it through that factory.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.platform.device.DeviceFactory;

public class ConnectionSpec
{
	private static DeviceFactory _devFactory;

	static
	{
		_devFactory = new DeviceFactory();
	}

	public static int[] getAvailableMethods()
	{
		return _devFactory.getAvailableMethods();
	}

	// Connection method
	public final int method;

	public ConnectionSpec()
	{
		// An empty methods array makes this throw an index exception.
		this(getAvailableMethods()[0]);
	}

	public ConnectionSpec(int method)
	{
		this.method = method;
	}

	public String toString()
	{
		return _devFactory.getMethodName(method);
	}
}
