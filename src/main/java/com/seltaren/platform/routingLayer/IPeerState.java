package com.seltaren.platform.routingLayer;

import java.util.Vector;

/**
 * Interface to peer series state.  Peer states carry state based on peer
 * calculated series (gather peer) or referenced peer series (non gather peer).
 */
public interface IPeerState
{
  Epoch getCommitted();
  EpochPacket getPacket(int id);
    
  int getId();
  void setListener(IEpochMessageListener listener);
  void handleEpoch(Epoch epoch);
  void handlePacket(EpochPacket packet);
  void push(EpochMessage msg);
  /**
   * Fills the caller's vector rather than returning one, unlike ICarryState.pull.
   */
  void pull(Vector buffer);
}
