/*
 * Contract for a user's view of multicast channels: it creates channels, registers a raw epoch
 * listener per channel, sends epochs and packets on a channel, and looks up packets by channel,
 * stream and id or id set.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.util.Vector;

/**
 * IUserPeer is an multicast user channel peer state abstraction.
 */
public interface IUserPeer
{
    public void setListener(ChannelUUId channel, IRawEpochListener listener);
    public void createChannel(ChannelUUId channel, DeliveryProperties props);
    public void sendEpoch(Epoch epoch, ChannelUUId channel);
    public void sendPacket(EpochPacket packet, ChannelUUId channel);
    public EpochPacket getPacket(ChannelUUId channel, int stream, int id);
    public Vector getPackets(ChannelUUId channel, int stream, IntegerSet ids);
}
