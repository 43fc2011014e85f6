/*
 * Builds the header parser and composer for persisted authorizer-state messages. Both are keyed by
 * the same component and eAuthorizerState kind, so their headers agree.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.foundation.CommonMessageComposer;
import com.pelvaro.foundation.CommonMessageHeaderParser;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;

public final class CommonMessage 
{
	public static CommonMessageHeaderParser parser() {
		return new CommonMessageHeaderParser(
			PersistMessageDefs.kAuthMessageComponent,
		    (short) AuthPersistence.PersistAuthMessageKind.eAuthorizerState.getNumber()
		);
	}

	public static CommonMessageComposer composer() {
		// Only the composer takes a version, which is kAuthMessageVersion1.
		return new CommonMessageComposer(
			PersistMessageDefs.kAuthMessageComponent, 
			PersistMessageDefs.kAuthMessageVersion1, 
		    (short) AuthPersistence.PersistAuthMessageKind.eAuthorizerState.getNumber()
		);
	}
	
	/**
	 * The private constructor keeps this a static-only holder.
	 */
	private CommonMessage() 
	{

	}
}
