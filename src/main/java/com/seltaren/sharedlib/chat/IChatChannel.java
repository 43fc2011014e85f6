package com.seltaren.sharedlib.chat;

import com.seltaren.foundation.utils.ECContainer;

public interface IChatChannel
{
	/**
	 * Called once per newly seen packet with its parsed message.
	 */
	interface Listener
	{
    	/**
    	 * This is where you actually get your chat message.
    	 * Restore the message from 'msg' and do whatever needed.
    	 */
    	void onReceive(int participantId, int channelNumber, ECContainer msg);
	}
	
	void start();
}
