/*
 * Holds one server's id, its state code and its endpoint list, and checks them for completeness.
 * organize turns a server list into an ordered array: servers with state eOnline or lower are
 * grouped by state, each one placed at a clock-derived position within its group, and the groups
 * are then read out from eOnline down to eInvalid.
 */
package com.seltaren.foundation.utils;

import java.util.Vector;

public class ServerDef 
{
	
	public static final int eInvalid  = 0;
	public static final int eBooting  = 1;
	public static final int eOnline   = 2;
	public static final int eDraining = 3;
	public static final int eDead     = 4;
	
	public final int id;
	public int state;
	
	
	public ServerUrl[] urlList = null;
		
	public ServerDef(int id, int state)
	{
		this.id    = id;
		this.state = state;
	}
	
	public String toString()
	{
		return "server[" + id + "]: state=" + state + " " + TextUtil.arrayToString(urlList); 
	}
	
	
	public boolean isValid()
	{
		boolean ret = false;
		// Valid only with a positive id, a state from eInvalid to eDead, and a non-empty URL list
		// in which every entry passes its own check.
		if ( id > 0 
		  && state >= 0 
		  && state <= eDead 
		  && urlList != null 
		  && urlList.length != 0 )
		{
			ret = true;
			for ( int i = 0; i < urlList.length; i++ )
			{
				if ( !urlList[i].isValid() )
				{
					ret = false;
					break;
				}
			}
		}
		return ret;
	}
	
	
	public static ServerDef[] organize( ServerDef[] serverList )
	{
		// Group the servers by state, inserting each at a time-based position
		// within its group. Servers with the highest state (eOnline) come first;
		// states above eOnline are left out.
		ServerDef[] ret = null;
		Vector<Vector<ServerDef>> vo = new Vector<Vector<ServerDef>>();
		
		// Builds one group per state value from 0 to 2, so a server's state serves directly as the
		// group index.
		for ( int i = eInvalid; i <= eOnline; i++ )
			vo.addElement( new Vector<ServerDef>() );
		int j = 0;
		for ( int i = 0; i < serverList.length; i++ )
		{
			if ( serverList[i].state <= eOnline )
			{
				Vector<ServerDef> v = vo.elementAt( serverList[i].state );
				insertRandom( v, serverList[i] );
				j++;
			}
		}
		
		// Returns null when no server qualifies, including for an empty input array.
		if ( j != 0 )
		{
			ret = new ServerDef[j];
			j = 0;
			for ( int i = eOnline; i >= eInvalid; i-- )
			{
				Vector<ServerDef> v = vo.elementAt( i );
				for ( int k = 0; k < v.size(); k++ )
				{
					ret[j++] = v.elementAt(k);
				}
			}
		}
		return ret;
	}
	
	public static void insertRandom( Vector v, Object o )
	{
		long now = System.currentTimeMillis();
		// The position is now modulo (size+1), so it ranges from 0 to size. For example, a clock
		// value ending in 7 with two entries already present gives 7 % 3 = 1, placing the new
		// entry between them.
		v.insertElementAt( o, (int) ( now % (v.size()+1)) );
	}

}
