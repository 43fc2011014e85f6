package com.pelvaro.auth.client.apache;

import com.pelvaro.auth.client.IHttpAuthorizer;

import org.apache.http.client.HttpClient;

/**
 * 
 * A factory for HttpClient objects that automatically authenticate requests using an {@link IHttpAuthorizer}.
 *
 */
public final class AuthorizedClientFactory {
    /**
     * Wraps httpClient so that every execute call gets an Authorization header from the authorizer
     * and one retry after an invalid token.
     */
    public static HttpClient createAuthorizedClient(HttpClient httpClient, IHttpAuthorizer authorizer) {
        return new AuthorizedHttpClient(httpClient, authorizer);
    }

    private AuthorizedClientFactory() { }
}
