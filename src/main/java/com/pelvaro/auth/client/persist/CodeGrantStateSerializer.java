/*
 * Serializes authorization-code-grant OAuth state. It adds the auth type, grant URI, redirect URI
 * and redirect mode to the common fields. When loading, it rejects state whose type differs or
 * whose stored values differ from those given to the constructor.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.auth.client.IOAuthCodeGrantAuthorizerBuilder;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;

public class CodeGrantStateSerializer extends AuthStateSerializerBase 
{
	public CodeGrantStateSerializer
	(
		String pTokenUri,
		String pGrantUri,
		String pRedirectUri,
		IOAuthCodeGrantAuthorizerBuilder.RedirectMode pRedirectMode,
		String[] pRequestedScopes
	) {
		super(pTokenUri, pRequestedScopes);
		_grantUri = pGrantUri;
		_redirectUri = pRedirectUri;
		_redirectMode = pRedirectMode;
	}
	
	@Override
	void configAuthStateBuilderForType(AuthPersistence.OAuthState.Builder pAuthStateBuilder) {
		pAuthStateBuilder
			.setAuthType(AuthPersistence.OAuthState.AuthType.eAuthCodeGrant)
			.setGrantUri(_grantUri)
			.setRedirectUri(_redirectUri)
			.setRedirectMode(RedirectMode.apiToProto(_redirectMode))
			;
	}
	
	@Override
	void validateAuthStateForType(AuthPersistence.OAuthState pAuthState)
			throws SerializedParamMismatchException {
		if (pAuthState.getAuthType() != AuthPersistence.OAuthState.AuthType.eAuthCodeGrant) {
			throw new SerializedParamMismatchException();
		}
		// A field passed as null to the constructor is not checked, so null accepts any stored
		// value.
		if ((_grantUri != null) && (!_grantUri.equals(pAuthState.getGrantUri()))) {
			throw new SerializedParamMismatchException();
		}
		if ((_redirectUri != null) && (!_redirectUri.equals(pAuthState.getRedirectUri()))) {
			throw new SerializedParamMismatchException();
		}
		// The stored proto mode is mapped back to the API enum before the comparison, so unlisted
		// proto values compare as REDIRECT_NORMAL.
		if ((_redirectMode != null) && (_redirectMode != RedirectMode.protoToApi(pAuthState.getRedirectMode()))) {
			throw new SerializedParamMismatchException();
		}
	}

	private String _grantUri;
	private String _redirectUri;
	private IOAuthCodeGrantAuthorizerBuilder.RedirectMode _redirectMode;
}
