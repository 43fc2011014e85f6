/*
 * Contract for a channel: its id, a permission check for a peer, one carry state per peer, stream
 * registration, and creation of peer states for a stream.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * IMcastChannel interface.
 */
public interface IMCastChannel
{
    public ChannelUUId getId();
    public boolean allowed(int peer, IntegerSet perms);
    public ICarryState carry(IMCastPeer peer);
    public void addStream(int streamId);
    public IPeerState carryStream(int streamId, int peerId);
}
