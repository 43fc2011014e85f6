/*
 * Constants that identify persisted auth messages: version 1, and a component code built from a
 * four-character tag.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.foundation.CommonMessageDefs;

public final class PersistMessageDefs 
{
	public static final short kAuthMessageVersion1 = 1;
    public static final int kAuthMessageComponent = CommonMessageDefs.toMessageComponent("OAUT");
	
	private PersistMessageDefs() 
	{
		
	}
}
