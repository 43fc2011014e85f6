package com.seltaren.platform.routingLayer;

/**
 * Interface implemented by listener to receive notifications when
 * pull data is ready.
 */
public interface IEpochMessageListener
{
    /**
     * Tell caller pull data is ready
     */
    public void notifyEpoch();
}
