package com.pelvaro.auth.client;

/**
 * A source of Username / Password credentials.
 */
public interface IHttpCredentialsSource
{
    /**
     * Requests credentials for the given scopes.
     *
     * @param scopes the scopes for which credentials are requested.
     * @param requestor the consumer receiving the credentials or the failure.
     */
    public void requestCredentials(String[] scopes, IHttpCredentialsConsumer requestor);
}
