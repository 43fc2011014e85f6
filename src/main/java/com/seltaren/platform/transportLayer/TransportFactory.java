/*
 * Creates transport stacks that all share one session lock object, and device factories set up
 * with the TLS flag given at construction.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.platform.device.DeviceFactory;
import com.seltaren.platform.device.IDeviceFactory;

public class TransportFactory implements ITransportFactory
{
   private final boolean _useTLS;
   private final Object _sessionLock;

   public TransportFactory(boolean useTLS, Object sessionLock)
   {
      _useTLS      = useTLS;
      _sessionLock = sessionLock;
   }

   public ITransportStack createTransport(ISession session)
   {
      // Each call returns a new stack bound to that shared lock.
      return new TransportStack(session, _sessionLock);
   }

   public IDeviceFactory createDeviceFactory()
   {
      DeviceFactory ret = new DeviceFactory();
      ret.useTLS(_useTLS);
      return ret;
   }
}
