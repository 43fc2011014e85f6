/*
 * Holds one multicast peer: its anchor id, its push and pull filter sets, and a map from channel
 * id to the carry state that channel returned for this peer. carry asks the channel for that state
 * and records it, and getCarryState looks it up again by channel id.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;

/**
 * Class that models peer multicast state.
 */
public class MCastPeer implements IMCastPeer
{
    /** peer uid */
    private final int _anchor;
    
    /** push perms */
    private final IntegerSet _pushFilter;
    /** pull perms */
    private final IntegerSet _pullFilter;
    
    /** peer channels */
    private ChuuMap _channels = new ChuuMap();
    
    /**
     * The filter sets are kept as given, so later changes the caller makes to them show through
     * the getters.
     */
    public MCastPeer(int anchor, IntegerSet pushFilter, IntegerSet pullFilter)
    {
        _anchor = anchor;
        _pushFilter = pushFilter;
        _pullFilter = pullFilter;
    }
    
    public int getAnchor()
    {
        return _anchor;
    }
    
    public IntegerSet getPushFilter()
    {
        return _pushFilter;
    }
    
    public IntegerSet getPullFilter()
    {
        return _pullFilter;
    }
    
    public ICarryState getCarryState(ChannelUUId chuu)
    {
        return (ICarryState)_channels.getItem(chuu);
    }
    
    /**
     * Carry state for supplied channel.
     * @param channel channel to carry
     */
    public ICarryState carry(IMCastChannel channel)
    {
        ChannelUUId chuu = channel.getId();
        // The check runs before channel.carry, so a second carry of the same channel id throws
        // without creating any state.
        if (_channels.exists(chuu))
        {
            throw new IllegalStateException("MCastPeer[" + _anchor + "]" +
                                            " already carrying " + chuu);
        }
        // With MCastChannel this returns the existing carry for this anchor if there is one, or
        // creates one that carries every stream already on the channel.
        ICarryState carry = channel.carry(this);
        _channels.put(chuu, carry);
        return carry;
    }
}
