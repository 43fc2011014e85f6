package com.seltaren.platform.MCAPI;

/**
 * Clients of an <code>MChannel</code> implement this interface to receive
 * <code>MEpoch</code> callbacks when new data was received for that channel.
 *
 * @see com.seltaren.platform.MCAPI.IMChannel
 */
 public interface IChannelListener
{
	 /* public */ void handleChannelEnable(IMChannel chan);
     /* public */ void handleEpoch(IMChannel chan, MEpoch epoch);

}
