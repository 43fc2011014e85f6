/*
 * Contract for a peer identified by its anchor id, exposing push and pull filter sets and the
 * carry state it keeps for each channel it carries.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * Interface to peer multicast state.
 */
public interface IMCastPeer
{
    public int getAnchor();
    public IntegerSet getPushFilter();
    public IntegerSet getPullFilter();
    public ICarryState getCarryState(ChannelUUId channel);
    public ICarryState carry(IMCastChannel channel);
}
