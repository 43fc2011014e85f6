package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * Interface to MCast factory.
 */
public interface IEngineFactory
{
    /**
     * @return new MCast engine
     */
    public IMCastEngine createEngine();
    
    /**
     * @return new MCast channel
     */
    public IMCastChannel createChannel(ChannelUUId channelId,
                                       DeliveryProperties props);
    
    /**
     * @return new stream delivery policy
     */
    public IDeliveryPolicy createPolicy(ChannelUUId channelId, int streamId);
    
    /**
     * @return new MCast peer
     */
    public IMCastPeer createPeer(int anchor,
                                 boolean useUIDFilters,
                                 IntegerSet filter);
    
    /**
     * @return new channel carry state
     */
    public ICarryState createCarry(IMCastChannel channel, IMCastPeer peer);
    
    /**
     * @return new peer stream
     */
    public IPeerState createPeerState(IDeliveryPolicy stream, int peerId);
    
    /**
     * @return new user peer
     */
    public IUserPeer createUserPeer(IMCastPeer peer, IMCastEngine engine);
}
