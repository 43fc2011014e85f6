/*
 * Creates the device factory and a transport stack bound to a session.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.platform.device.IDeviceFactory;

public interface ITransportFactory
{
  IDeviceFactory   createDeviceFactory();
  ITransportStack  createTransport(ISession session);
}
