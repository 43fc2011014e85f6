/*
 * Turns OAuth state into protobuf OAuthState bytes and back, using the token URI and requested
 * scopes given at construction. serializeAuthState fills the common fields, then calls
 * configAuthStateBuilderForType so a subclass can add its auth-type fields before build.
 * deserializeAuthState parses the bytes, checks the token URI, then calls
 * validateAuthStateForType.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.auth.client.Scope;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Common protobuf serialization of OAuth state; subclasses add the auth-type specific fields.
 */
abstract class AuthStateSerializerBase implements IAuthStateSerializer 
{
	protected AuthStateSerializerBase 
	(
		String pTokenUri, 
		String[] pRequestedScopes
	) {
		_tokenUri = pTokenUri;
		_requestedScopes = pRequestedScopes;
	}
	
	@Override
	public byte[] serializeAuthState
	(
		String pRefreshToken,
		AuthPersistence.AccessInfo pAccessInfo,
		String[] pActuallyAuthorizedScopes
	) {
		// A refresh token or access info must be present; with neither, serialization fails with
		// IllegalStateException.
		if ((pRefreshToken == null) && (pAccessInfo == null)) {
			throw new IllegalStateException("not authorized");
		}
		// Protobuf string setters reject null, so a missing refresh token is stored as an empty
		// string.
		if (pRefreshToken == null) {
			pRefreshToken = "";
		}
		AuthPersistence.OAuthState.Builder authStateBuilder = AuthPersistence.OAuthState.newBuilder()
			.setTokenUri(_tokenUri)
			.setRefreshToken(pRefreshToken)
			;
		configAuthStateBuilderForType(authStateBuilder);
		if (pAccessInfo != null) {
			authStateBuilder.setAccessInfo(pAccessInfo);
		}
		String[] authorizedScopes = null;
		// Without a granted scope list the requested scopes are recorded; a granted list is made
		// canonical first.
		if (pActuallyAuthorizedScopes == null) {
			authorizedScopes = _requestedScopes;
		} else {
			authorizedScopes = Scope.makeCanonical(pActuallyAuthorizedScopes);
		}
		String authScopeStr = Scope.fromMulti(authorizedScopes);
		// A null scope string is stored as empty, for the same reason as the refresh token.
		if (authScopeStr == null) {
			authScopeStr = "";
		}
		authStateBuilder.setAuthScope(authScopeStr);
		AuthPersistence.OAuthState authState = authStateBuilder.build();
		return authState.toByteArray();
	}
	
	@Override
	public AuthPersistence.OAuthState deserializeAuthState
	(
			byte[] pAuthStateCodedBlock
	) throws InvalidProtocolBufferException,
			SerializedParamMismatchException 
	{
		AuthPersistence.OAuthState authState;
		authState = AuthPersistence.OAuthState.parseFrom(pAuthStateCodedBlock);
		// A null token URI skips this check; otherwise the stored URI must match exactly or a
		// mismatch exception is thrown.
		if ((_tokenUri != null) && (!_tokenUri.equals(authState.getTokenUri()))) {
			throw new SerializedParamMismatchException();
		}
		validateAuthStateForType(authState);
		if ((_requestedScopes != null) && (authState.hasAuthScope())) {
		}
		return authState;
	}

	abstract void configAuthStateBuilderForType(AuthPersistence.OAuthState.Builder pAuthStateBuilder);

	abstract void validateAuthStateForType(AuthPersistence.OAuthState pAuthState) throws SerializedParamMismatchException;

	private String _tokenUri;
	private String[] _requestedScopes;
}
