/*
 * Callbacks through which a transport reports the join result and disconnects.
 */
package com.seltaren.platform.transportLayer;

public interface ISession
{
  void handleConnect    (ConnectRequest req, ConnectResponse resp);
  void handleDisconnect (int reason);
}
