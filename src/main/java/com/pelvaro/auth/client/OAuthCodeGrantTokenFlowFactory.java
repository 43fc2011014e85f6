/*
 * Collects the settings for an OAuth authorization code grant through chained setters, each of
 * which returns this factory so calls can be strung together. Nothing is validated or copied: each
 * field is only assigned, and any field whose setter is never called reads back as null. Every
 * call to createInitialFlow builds a new OAuthCodeGrantTokenFlow and hands it this factory itself,
 * so the flow reads its settings back through the package-private accessors below.
 */
package com.pelvaro.auth.client;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.json.JsonFactory;

import java.util.concurrent.Executor;

/**
 * Builds a unique OAuth code grant auth flow for each request.
 */
/* package */class OAuthCodeGrantTokenFlowFactory implements
IOAuthInitialFlowFactory {

    OAuthCodeGrantTokenFlowFactory setClientId(String clientId) {
        _clientId = clientId;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setGrantUri(String grantUri) {
        _grantUri = grantUri;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setRedirectUri(String redirectUri) {
        _redirectUri = redirectUri;
        return this;
    }

    /**
     * Stored separately from the redirect URI set by setRedirectUri; the two values are never
     * compared or derived from each other here.
     */
    OAuthCodeGrantTokenFlowFactory setMatchRedirectUri(
            String matchRedirectUri) {
        _matchRedirectUri = matchRedirectUri;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setTokenUri(String tokenUri) {
        _tokenUri = tokenUri;
        return this;
    }

    /**
     * The array is kept by reference, not copied, so later changes to the caller's array are
     * visible through scopes(); null is accepted.
     */
    OAuthCodeGrantTokenFlowFactory setScopes(String[] scopes) {
        _scopes = scopes;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setCodeGrantSource(
            IOAuthCodeGrantSource codeGrantSource) {
        _codeGrantSource = codeGrantSource;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setOffThreadExecutor(
            Executor offThreadExecutor) {
        _offThreadExecutor = offThreadExecutor;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setCallbackExecutor(
            Executor callbackExecutor) {
        _callbackExecutor = callbackExecutor;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setHttpTransport(
            com.google.api.client.http.HttpTransport httpTransport) {
        _httpTransport = httpTransport;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setJsonFactory(
            JsonFactory jsonFactory) {
        _jsonFactory = jsonFactory;
        return this;
    }

    OAuthCodeGrantTokenFlowFactory setClientAuthentication(
            HttpExecuteInterceptor authentication) {
        _clientAuthentication = authentication;
        return this;
    }

    /**
     * Constructs a token flow object.
     *
     * @see IOAuthInitialFlowFactory#createInitialFlow(IAuthFlowCompletion)
     */
    @Override
    public IAuthorizationFlow createInitialFlow(IAuthFlowCompletion completion) {
        // Passes this factory rather than a snapshot of its fields, so each flow gets the
        // factory's settings plus its own completion callback; two calls give two independent
        // flows.
        return new OAuthCodeGrantTokenFlow(this, completion);
    }

    String clientId() {
        return _clientId;
    }

    String grantUri() {
        return _grantUri;
    }

    String redirectUri() {
        return _redirectUri;
    }

    String matchRedirectUri() {
        return _matchRedirectUri;
    }

    String tokenUri() {
        return _tokenUri;
    }

    /**
     * @return may be null -- should be treated as if it were an empty array
     */
    String[] scopes() {
        // Returns the stored array itself, so callers must not modify it; null and a zero-length
        // array are meant to mean the same thing.
        return _scopes;
    }

    IOAuthCodeGrantSource codeGrantSource() {
        return _codeGrantSource;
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

    /**
     * All fields start null; the class has no defaults or required-field checks of its own.
     */
    private String _clientId;
    private String _grantUri;
    private String _redirectUri;
    private String _matchRedirectUri;
    private String _tokenUri;
    private String[] _scopes;
    private IOAuthCodeGrantSource _codeGrantSource;
    private Executor _offThreadExecutor;
    private Executor _callbackExecutor;
    private com.google.api.client.http.HttpTransport _httpTransport;
    private JsonFactory _jsonFactory;
    private HttpExecuteInterceptor _clientAuthentication;
}
