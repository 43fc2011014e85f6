package com.pelvaro.auth.client;

/**
 * Constructs a new authorization for
 * {@link HttpAuthProvider#createOAuthPasswordAuthorizerBuilder} sessions.
 */
public interface IOAuthPasswordAuthorizerBuilder extends
        IOAuthAuthorizerBuilder<IOAuthPasswordAuthorizerBuilder>
{
    /**
     * Establishes the {@link IHttpCredentialsSource} instance to be used
     * by a new authorization.
     *
     * @param source the source from which user credentials are requested.
     */
    public IOAuthPasswordAuthorizerBuilder setCredentialsSource(IHttpCredentialsSource source);
}
