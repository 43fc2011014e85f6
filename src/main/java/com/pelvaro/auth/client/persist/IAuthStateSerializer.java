/*
 * Contract for turning a refresh token, access info and granted scopes into bytes, and for parsing
 * bytes back into an OAuthState checked against the serializer's settings.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.protobuf.InvalidProtocolBufferException;

public interface IAuthStateSerializer {

	byte[] serializeAuthState(
		String pRefreshToken, 
		AuthPersistence.AccessInfo pAccessInfo,
		String[] pActuallyAuthorizedScopes
	);
	
	AuthPersistence.OAuthState deserializeAuthState(
		byte[] pAuthStateCodedBlock
	) throws InvalidProtocolBufferException,
			 SerializedParamMismatchException ;
	
}
