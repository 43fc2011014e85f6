package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.IntegerSet;

import java.io.DataInput;

/**
 * ChannelStateMgr - the state manager for advertised channels.
*/

public class ChannelStateMgr extends BaseStateMgr
{
    // unsupported channel modes warning is displayed only once
    private static IntegerSet _unsupportedModes = new IntegerSet();

	/**
	 * Create channel consumer state manager.
	 */
	public ChannelStateMgr()
	{
		super(ChannelNumbers.CHANNEL_CONSUMER_CHAN);
	}

	/**
	 * Parse channel meta data packet and pass channel to listener.
	 * @param eltVersion The packet version.
	 * @param in The stream.
	 */
	protected void _handleElement(int eltVersion, DataInput in)
	{
	    // Parsed with the negotiated protocol version, not the eltVersion from the packet header.
	    ChannelElement chan = ChannelElement.create(_protocolVersion, in);

	    // Channels of type 255 are never passed to the listener.
	    if (chan.prop.type == 255)
	    {
	        // unsupported channel mode, move on
	        int chMode = chan.prop.toMode();
	        // The set is static and shared by all instances, so each unsupported mode is logged
	        // only the first time add reports it as new.
	        if (_unsupportedModes.add(chMode))
	        {
	            Log.info("Channel State: ignore unsupported channel mode " + chMode);
	        }
	    }
	    else if (_listener != null)
	    {
	        _listener.handleAdvertisedChannel(chan);
	    }
	}
}
