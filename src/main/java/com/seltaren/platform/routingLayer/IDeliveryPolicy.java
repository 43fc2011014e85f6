/*
 * Contract for a per-stream policy on a channel: it exposes the stream's epoch and packets,
 * carries peer states, and accepts messages pushed with a peer id.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.platform.transportLayer.ChannelUUId;

import java.util.Vector;

public interface IDeliveryPolicy
{
  Epoch getEpoch();
  
  int getStream();
    
  void carry(IPeerState peerState);
  
  ChannelUUId getChannel();
  
  void push(EpochMessage srcMsg, int peerId);

  Vector getPackets();
  EpochPacket getPacket(int id);
}
