package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.util.Enumeration;

/**
 * MCastChannel implements the model for stacked transport multicast channel
 * delivery.
 */
public class MCastChannel implements IMCastChannel
{
    /** channel id */
    private final ChannelUUId _chuu;
    /** delivery properties */
    private final DeliveryProperties _props;
    
    /* factory for carry and delivery states */
    private final IEngineFactory _factory;
    
    /* peer carry states */
    private IntKeyedHashtable _peers = new IntKeyedHashtable();
    /* stream delivery states */
    private IntKeyedHashtable _streams = new IntKeyedHashtable();
    
    public MCastChannel(ChannelUUId chuu,
                        DeliveryProperties props,
                        IEngineFactory factory)
    {
        _chuu = chuu;
        _props = props;
        _factory = factory;
    }
    
    /**
     * @return the channel identifier
     */
    public ChannelUUId getId()
    {
        return _chuu;
    }
    
    /**
     * Test a perm set for channel access.
     * @param anchor  anchoring user id
     * @param perms   access perms
     */
    public boolean allowed(int anchor, IntegerSet perms)
    {
        // Passes both the requesting anchor and the channel's own anchor to the delivery
        // properties.
        return _props.allowed(anchor, _chuu.anchor, perms);
    }
    
    /**
     * Carry the stream for a specified peer.
     * @param peer  peer resource for carrying
     */
    public ICarryState carry(IMCastPeer peer)
    {
        int peerId = peer.getAnchor();
        
        // One carry per peer anchor. A repeat call returns the existing carry without re-adding
        // streams.
        ICarryState carry = (ICarryState)_peers.get(peerId);
        if (carry == null)
        {
            carry = _factory.createCarry(this, peer);
            // The carry is stored before streams are replayed, because carryStream(streamId,
            // peerId) rejects peers not yet in _peers.
            _peers.put(peerId, carry);
            
            // carry the existing streams for the new peer
            for (Enumeration e = _streams.keys(); e.hasMoreElements(); )
            {
                IntegerValue iVal = (IntegerValue)e.nextElement();
                // Brings a new carry up to date with streams added before it existed.
                carry.carryStream(iVal.value);
            }
        }
        return carry;
    }
    
    /**
     * Add stream to channel and notify carry adaptors.
     * @param streamId  stream id
     */
    public void addStream(int streamId)
    {
        // Adding an existing stream does nothing, and its policy is kept.
        if (_streams.get(streamId) == null)
        {
            // The policy is stored before carries are told, so a carry calling back into
            // carryStream finds the stream.
            _streams.put(streamId, _factory.createPolicy(_chuu, streamId));
            
            // notify current peer adaptors that we added a stream
            for (Enumeration e = _peers.elements(); e.hasMoreElements(); )
            {
                ICarryState carry = (ICarryState)e.nextElement();
                carry.carryStream(streamId);
            }
        }
    }
    
    /**
     * Carry the stream for a specified peer.
     * @param streamId  stream id
     * @param peerId    id of a carried peer
     */
    public IPeerState carryStream(int streamId, int peerId)
    {
        IDeliveryPolicy policy = (IDeliveryPolicy)_streams.get(streamId);
        if (policy == null)
        {
            throw new IllegalArgumentException("stream " +
                                               streamId + " not found");
        }
        if (_peers.get(peerId) == null)
        {
            throw new IllegalArgumentException("peer[" + peerId + "]" +
                                               " not carried");
        }
        // Every call creates and registers a new peer state, even for a stream and peer pair seen
        // before.
        IPeerState state = _factory.createPeerState(policy, peerId);
        policy.carry(state);
        return state;
    }
}
