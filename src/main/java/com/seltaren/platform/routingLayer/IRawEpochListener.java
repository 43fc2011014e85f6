package com.seltaren.platform.routingLayer;

/**
 * IRawEpochListener is a listener for raw pushed messages.
 */
public interface IRawEpochListener
{
    /**
     * Called with pushed epochs; IUserPeer.setListener registers one per channel.
     */
    public void handleEpoch(Epoch epoch);
}
