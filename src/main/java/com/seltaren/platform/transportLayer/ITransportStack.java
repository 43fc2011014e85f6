package com.seltaren.platform.transportLayer;

import com.seltaren.platform.device.IDeviceFactory;

/**
 * The transport as a session sees it. It is also an IStack, so it can sit in a stack chain.
 */
public interface ITransportStack
extends IStack
{
  // Initialize the transport with the given request and timeout
  void   init         (ConnectRequest req, int timeout);

  // cleanup the transport.
  void unwire();

  // Close the device
  void   close        ();

  // Register target stack for a given channel
  void   registerChannel(ChannelUUId chuu, IStack stack);

  // optionally sets an id for the underlying device
  void setConnectionId(Object id);

  void setDeviceFactory(IDeviceFactory factory);

  void shutdown();
}
