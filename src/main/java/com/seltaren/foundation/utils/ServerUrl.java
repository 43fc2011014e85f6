package com.seltaren.foundation.utils;

public class ServerUrl 
{
	public int protocol;
	public String address;
	public int port;

	public static final int eUndefined = 0;
	public static final int eTCP       = 1;
	public static final int eHTTP      = 2;
	
	public static final String[] protoNames = { "undefined", "tcp", "http" }; 
	
	/**
	 * Matches by prefix on the lowercased text, so "HTTPS" yields eHTTP (2). Text that matches no
	 * name yields eUndefined.
	 */
	public static int parseProtocol( String p )
	{
		String ps = p.toLowerCase();
		int ret = eUndefined;
		for ( int i = 0; i < protoNames.length; i++ )
		{
			if ( ps.startsWith( protoNames[i] ) )
			{
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	public ServerUrl( int proto, String addr, int port )
	{
		this.protocol = proto;
		this.address  = addr;
		this.port     = port;
	}
	
	public boolean isValid()
	{
		boolean ret = false;
		switch( protocol )
		{
		case eTCP:
		case eHTTP:
			// Only tcp and http endpoints can be valid, and only with a non-empty address and a
			// port from 1 to 65535.
			if ( address != null && address.length() > 0 && port > 0 && port < 65536 )
				ret = true;
		}
		return ret;
	}
	
	public String toString()
	{
		String name = protoNames[this.protocol];
		if ( name == null )
			name = protoNames[eUndefined];
		return name + "://" + address + ":" + port;
	}
}
