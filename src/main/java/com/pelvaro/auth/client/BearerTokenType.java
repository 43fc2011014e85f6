/*
 * Implements the OAuth2 Bearer token type: it formats the Authorization header, maps errors in a
 * parsed WWW-Authenticate header to exceptions, and converts credentials to and from the
 * AuthPersistence protobuf form. Restoring and persisting mirror each other: persistAccessInfo
 * packs the access token into a BearerTokenInfo byte string inside AccessInfo, and
 * createCredential unpacks it from there. No per-instance state is held; the error-mapping factory
 * is a shared static.
 */
package com.pelvaro.auth.client;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

class BearerTokenType implements ITokenType {
    static final String OAUTH2_BEARER_AUTH_SCHEME = "Bearer";

    BearerTokenType() {
    }
    
    @Override
    public String scheme() {
        return OAUTH2_BEARER_AUTH_SCHEME;
    }
    
    @Override
    public String getAuthorizationHeaderValue(String method, String uri, Credential credential) {
        // Yields, for example, "Bearer abc123" for access token abc123; the token is inserted
        // as-is with a single space after the scheme.
        return scheme() + " " + credential.getAccessToken();
    }
    
    @Override
    public void inspectResponseAuthHeader(AuthHeaderValueParser parsedHeader) throws AuthorizationFailureException {
        // Passing true for returnNullIfNoMatch makes unrecognized or absent errors yield null, so
        // only invalid_token, invalid_request and insufficient_scope are thrown; a missing error
        // becomes "(unknown)" before the factory sees it, which also maps to null.
        AuthorizationFailureException x =
                AuthorizationFailureException.createSpecific(parsedHeader.getError(), parsedHeader.getErrorDescription(),
                                          null, true, _bearerExceptionFactory);
        if (x != null) 
            throw x;
    }

    private static AuthorizationFailureException.ISpecificFactory _bearerExceptionFactory = new AuthorizationFailureException.ISpecificFactory() {
        @Override
        public AuthorizationFailureException createSpecific(String error, String errorDescription) {
            assert error != null;
            // Matching ignores case, so "INVALID_TOKEN" also maps to InvalidTokenException.
            return ( error.equalsIgnoreCase("invalid_token") ? new InvalidTokenException(errorDescription) : 
                     error.equalsIgnoreCase("invalid_request") ? new InvalidRequestException(errorDescription) :                     
                     error.equalsIgnoreCase("insufficient_scope") ? new InsufficientScopeException(errorDescription) :
                     null);
        };
    };
    
    @Override
    public Credential createCredential(AuthPersistence.OAuthState state, Credential.Builder builder) throws InvalidProtocolBufferException {
        Credential credential = builder.build();
        // Optional protobuf fields are checked with their has methods, so absent values leave the
        // freshly built credential's values untouched.
        if (state.hasRefreshToken())
            credential.setRefreshToken(state.getRefreshToken());
        if (state.hasAccessInfo()) {
            AuthPersistence.AccessInfo accessInfo = state.getAccessInfo();
            if (accessInfo.hasExpirationTime())
                credential.setExpirationTimeMilliseconds(accessInfo.getExpirationTime());
            if (accessInfo.hasTokenInfo()) {
                ByteString accessTokenInfo = accessInfo.getTokenInfo();
                // Token info holds a serialized BearerTokenInfo, the same bytes persistAccessInfo
                // writes; malformed bytes throw InvalidProtocolBufferException to the caller.
                AuthPersistence.BearerTokenInfo bearerInfo = AuthPersistence.BearerTokenInfo.parseFrom(accessTokenInfo);
                credential.setAccessToken(bearerInfo.getAccessToken());
            }
        }
        return credential;
    }
    
    @Override
    public Credential createCredential(TokenResponse response, Credential.Builder builder) {
        return builder.build().setFromTokenResponse(response);
    }
    
    @Override
    public AuthPersistence.AccessInfo persistAccessInfo(Credential credential) {
        ByteString tokenInfo =
                AuthPersistence.BearerTokenInfo.newBuilder()
                    .setAccessToken(credential.getAccessToken())
                    .build()
                    .toByteString();
        Long expirationTime = credential.getExpirationTimeMilliseconds();
        // A credential without an expiration is stored as 0, so unboxing into the primitive
        // protobuf setter never meets null.
        if (expirationTime == null)
            expirationTime = (long) 0;
        return AuthPersistence.AccessInfo.newBuilder()
                    .setAuthScheme(authScheme())
                    .setExpirationTime(expirationTime)
                    .setTokenInfo(tokenInfo)
                    .build();
    }
    
    /**
     * Tags persisted AccessInfo as holding bearer token info.
     */
    AuthPersistence.AccessInfo.AuthScheme authScheme() { return AuthPersistence.AccessInfo.AuthScheme.eSchemeBearer; }
}
