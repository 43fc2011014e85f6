/*
 * Builds the routing-layer objects: the engine, peers, channels, delivery policies, carry states
 * and per-peer delivery states. Each create method returns a fresh instance. The factory passes
 * itself to UserPeer and MCastChannel so they can create further objects through it.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.transportLayer.ChannelUUId;

public class EngineFactory implements IEngineFactory
{
	public IMCastEngine createEngine()
	{
		return new MCastEngine();
	}
	
	public IUserPeer createUserPeer(IMCastPeer peer, IMCastEngine engine)
	{
		return new UserPeer(peer, engine, this);
	}
	
	public IMCastPeer createPeer(int anchor, boolean master, IntegerSet members)
	{
		// A master peer receives members as the third argument and null as the second; every other
		// peer gets the reverse.
		return new MCastPeer(anchor, master ? null : members, master ? members : null);
	}
	
	public IMCastChannel createChannel(ChannelUUId channel, DeliveryProperties deliveryProperties)
	{
		return new MCastChannel(channel, deliveryProperties, this);
	}
	
	public IDeliveryPolicy createPolicy(ChannelUUId channel, int stream)
	{
		return new DeliveryPolicy(channel, stream);
	}
	
	public ICarryState createCarry(IMCastChannel channel, IMCastPeer peer)
	{
		return new CarryState(channel, peer);
	}
	
	public IPeerState createPeerState(IDeliveryPolicy policy, int peerId)
	{
		return new DeliveryState(policy, peerId);
	}
}
