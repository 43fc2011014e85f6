package com.seltaren.platform.routingLayer;

/**
 * IChannelAdaptorFilter provides hooks for filtering PeerChannelAdaptor
 * messages.
 */
public interface IChannelAdaptorFilter
{
    /**
     * PeerChannelAdaptor pushes messages it does not recognize to the filter.
     * @param msg   composed message
     * @return true if event is processed
     */
  boolean processMessage(EpochMessage msg);
}
