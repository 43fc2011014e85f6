/*
 * Registry that links every registered channel with every registered peer. Adding either side
 * first rejects a duplicate id with IllegalStateException, records the new member, then calls
 * peer.carry(channel) for each member already on the other side. So the order in which peers and
 * channels arrive does not matter: the engine carries each pair once, from whichever add comes
 * second.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;

import java.util.Enumeration;

/**
 * Class that models engine state for multicast users
 */
public class MCastEngine implements IMCastEngine
{
    private ChuuMap _channels = new ChuuMap();
    private IntKeyedHashtable _peers = new IntKeyedHashtable();
    
    /**
     * Add channel to engine.
     * @param channel MCast channel
     */
    public void addChannel(IMCastChannel channel)
    {
        ChannelUUId chuu = channel.getId();
        if (_channels.exists(chuu))
        {
            throw new IllegalStateException("MCastEngine: duplicate channel " +
                                            chuu);
        }
        // Stored before the loop, so if a peer's carry throws, the channel stays registered with
        // only the earlier peers carrying it.
        _channels.put(chuu, channel);
        
        // add channel to current members
        for (Enumeration e = _peers.elements(); e.hasMoreElements(); )
        {
            IMCastPeer peer = (IMCastPeer)e.nextElement();
            peer.carry(channel);
        }
    }
    
    /**
     * Add peer to engine.
     * @param peer MCast peer
     */
    public void addPeer(IMCastPeer peer)
    {
        int id = peer.getAnchor();
        if (_peers.get(id) != null)
        {
            throw new IllegalStateException("MCastEngine: duplicate peer " + id);
        }
        // Stored before carrying, so a failing carry leaves the peer registered with only some
        // channels carried.
        _peers.put(id, peer);
        
        for (Enumeration e = _channels.elements(); e.hasMoreElements(); )
        {
            IMCastChannel channel = (IMCastChannel)e.nextElement();
            peer.carry(channel);
        }
    }
}
