package com.pelvaro.auth.client;

/** 
 * Thrown when the authorizer is unable to support the authorization scheme required by the resource server.
 */
public class AuthSchemeNotSupportedException extends AuthorizationFailureException {
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an instance of {@code AuthSchemeNotSupportedException}.
     * @param clientRequestedScheme  The scheme as required by the resource server.
     */
    public AuthSchemeNotSupportedException(String clientRequestedScheme) {
        // The error code is an empty string here; only the message names the scheme.
        super("", String.format("%s authorization scheme not supported by the resource server", clientRequestedScheme));
    }

}
