/*
 * Serializes password-grant OAuth state, which adds only the auth type to the common fields. When
 * loading, it rejects state stored under any other auth type. Token URI and scope handling come
 * from the base class.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;

public class PasswordStateSerializer extends AuthStateSerializerBase 
{
	public PasswordStateSerializer
	(
		String pTokenUri,
		String[] pRequestedScopes
	) {
		super(pTokenUri, pRequestedScopes);
	}
	
	@Override
	void configAuthStateBuilderForType(AuthPersistence.OAuthState.Builder pAuthStateBuilder) {
		pAuthStateBuilder
			.setAuthType(AuthPersistence.OAuthState.AuthType.eAuthPassword);
	}
	
	@Override
	void validateAuthStateForType(AuthPersistence.OAuthState pAuthState)
			throws SerializedParamMismatchException {
		if (pAuthState.getAuthType() != AuthPersistence.OAuthState.AuthType.eAuthPassword) {
			throw new SerializedParamMismatchException();
		}
	}

}
