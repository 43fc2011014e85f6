/*
 * Holds the settings for an OAuth password grant through chained setters, and builds a new
 * OAuthPasswordTokenFlow for each request. That flow's constructor copies the token URI, both
 * executors, the transport, the JSON factory and the client authentication into its own fields. It
 * also wraps the credentials source with CallbackExecutor.proxy and canonicalizes the scopes. A
 * setter called later therefore has no effect on flows that were already created.
 */
package com.pelvaro.auth.client;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.json.JsonFactory;

import java.util.concurrent.Executor;

/**
 * Builds a unique OAuth password grant auth flow for each request.
 */
/* package */class OAuthPasswordTokenFlowFactory implements
IOAuthInitialFlowFactory {

    /**
     * The flow wraps this string in a GenericUrl for the token request.
     */
    OAuthPasswordTokenFlowFactory setTokenUri(String tokenUri) {
        _tokenUri = tokenUri;
        return this;
    }

    /**
     * Null or empty is allowed: the flow only canonicalizes a non-empty array, trimming entries,
     * dropping blank ones and sorting case-insensitively; e.g. {" b", "A", ""} becomes {"A", "b"}.
     */
    OAuthPasswordTokenFlowFactory setScopes(String[] scopes) {
        _scopes = scopes;
        return this;
    }

    /**
     * The flow does not call this source directly; it wraps it with CallbackExecutor.proxy,
     * together with the callback executor and an error handler that reports to the flow's
     * completion.
     */
    OAuthPasswordTokenFlowFactory setCredentialsSource(
            IHttpCredentialsSource credentialsSource) {
        _credentialsSource = credentialsSource;
        return this;
    }

    /**
     * The flow hands itself to this executor once credentials arrive, so the blocking token
     * request runs there; if execute throws, the flow reports an auth failure instead.
     */
    OAuthPasswordTokenFlowFactory setOffThreadExecutor(
            Executor offThreadExecutor) {
        _offThreadExecutor = offThreadExecutor;
        return this;
    }

    OAuthPasswordTokenFlowFactory setCallbackExecutor(
            Executor callbackExecutor) {
        _callbackExecutor = callbackExecutor;
        return this;
    }

    OAuthPasswordTokenFlowFactory setHttpTransport(
            com.google.api.client.http.HttpTransport httpTransport) {
        _httpTransport = httpTransport;
        return this;
    }

    OAuthPasswordTokenFlowFactory setJsonFactory(
            JsonFactory jsonFactory) {
        _jsonFactory = jsonFactory;
        return this;
    }

    OAuthPasswordTokenFlowFactory setClientAuthentication(
            HttpExecuteInterceptor authentication) {
        _clientAuthentication = authentication;
        return this;
    }

    /**
     * Constructs a token flow object.
     *
     * @see com.pelvaro.auth.client.IOAuthInitialFlowFactory#createInitialFlow(com.pelvaro.auth.client.IAuthFlowCompletion)
     */
    @Override
    public IAuthorizationFlow createInitialFlow(IAuthFlowCompletion completion) {
        // A fresh flow per request keeps each flow's username, password and completion state
        // separate.
        return new
            OAuthPasswordTokenFlow(this, completion);
    }

    String tokenUri() {
        return _tokenUri;
    }

    /**
     * @return may be null
     */
    String[] scopes() {
        // Returns the stored array itself, not a copy.
        return _scopes;
    }

    IHttpCredentialsSource credentialsSource() {
        return _credentialsSource;
    }

    Executor offThreadExecutor() {
        return _offThreadExecutor;
    }

    Executor callbackExecutor() {
        return _callbackExecutor;
    }

    com.google.api.client.http.HttpTransport transport() {
        return _httpTransport;
    }

    JsonFactory json() {
        return _jsonFactory;
    }

    HttpExecuteInterceptor clientAuthentication() {
        return _clientAuthentication;
    }

    private String _tokenUri;
    /**
     * A list of scopes.  May be null
     */
    private String[] _scopes;
    private IHttpCredentialsSource _credentialsSource;
    private Executor _offThreadExecutor;
    private Executor _callbackExecutor;
    private com.google.api.client.http.HttpTransport _httpTransport;
    private JsonFactory _jsonFactory;
    private HttpExecuteInterceptor _clientAuthentication;
}
