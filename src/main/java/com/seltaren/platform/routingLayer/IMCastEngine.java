package com.seltaren.platform.routingLayer;

/**
 * IMCastEngine interface.
 */
public interface IMCastEngine
{
    /**
     * Add channel to engine.
     * @param channel MCast channel
     */
  void addChannel(IMCastChannel channel);
    
    /**
     * Add peer to engine.
     * @param peer MCast peer
     */
  void addPeer(IMCastPeer peer);
}
