package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ServerDef;

//###############################################################################

/**
 * API client convenience structure for session join parameters.
 */
public class MSessionParam
{
	/** Lowest supported communication protocol version */
	public static final int minCommProtoVersion = 15;

	/** Highest supported communication protocol version */
	public static final int maxCommProtoVersion = 23;

	/** Communication protocol version. */
	public int commProtoVersion = 18;
	/** Use TLS to connect to conference. */
	public boolean useTLS = false;
	/** Connection method. */
	public ConnectionSpec connSpec = new ConnectionSpec();
	/** List of servers available for connection. */
	public ServerDef[] serverList = null;
	
	/** Join timeout in seconds */
	public int joinTimeout = 0;
	/** Session timeout option; 0 uses the default. */
	public int sessionTimeout = 0;
	/** Limit on reliable data retransmit */
	public int retransmitLimit = 0;
	/** Limit on reliable data retransmit batch */
	public int retransmitBatch = 0;

	/** Session id to join.*/
	public long sessionID = 0;
	/** Role to join conference with. */
	public int role = 272;
	/** If present, connects with specified role(s) else denied. */
	public byte[] roleToken = null;

	/**
	 * Verify that this object is valid for the context of creating a session
	 */
	public boolean isValid()
	{
		// Only the first failing check is logged, and false is returned.
		boolean isValid = false;
		
		// Accepted versions are 15 to 23 inclusive; the default is 18.
		if(commProtoVersion < minCommProtoVersion || commProtoVersion > maxCommProtoVersion)
		{
			Log.error("protocol version out of range");
		} else if(sessionID <= 0)
		{
			Log.error("invalid sessionID");
		} else if (serverList == null || serverList.length==0)
		{
			Log.error("missing server definition");
		} else
		{
			isValid = true;
			int size = serverList.length;
			// isValid is also the loop condition, so checking stops at the first invalid server.
			for(int i=0;isValid && i<size;i++)
			{
				if(!serverList[i].isValid())
				{
					Log.error("invalid server "+i);
					isValid = false;
				}
			}
		}
        return isValid;
	}
}
