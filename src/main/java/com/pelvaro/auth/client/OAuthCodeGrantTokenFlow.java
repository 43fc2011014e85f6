package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

/**
 * Implements the code grant token flow.
 */
class OAuthCodeGrantTokenFlow implements IAuthorizationFlow, IOAuthCodeGrantConsumer, IOAuthCodeGrantDirectConsumer {
    private static Logger _log = AuthLogger.get();

    /**
     * Settings are read from the factory once, at construction.
     */
    OAuthCodeGrantTokenFlow(OAuthCodeGrantTokenFlowFactory factory, IAuthFlowCompletion completion) {
        _completion = completion;
        _clientId = factory.clientId();
        _grantUri = factory.grantUri();
        _redirectUri = factory.redirectUri();
        _matchRedirectUri = factory.matchRedirectUri();
        _tokenUri = factory.tokenUri();
        _offThreadExecutor = factory.offThreadExecutor();
        _callbackExecutor = factory.callbackExecutor();
        _httpTransport = factory.transport();
        _jsonFactory = factory.json();
        _clientAuthentication = factory.clientAuthentication();

        try {
            _log.fine("  original _matchRedirectUri = " + _matchRedirectUri);
            // Normalizing once means every navigation is compared against the same case form. A
            // malformed redirect URI fails construction with IllegalArgumentException.
            _matchRedirectUri = AuthUtility.normalizeUriCase(_matchRedirectUri);
            _log.fine("normalized _matchRedirectUri = " + _matchRedirectUri);
        }
        catch (URISyntaxException x) {
            throw new IllegalArgumentException(x);
        }

        // Calls to the code grant source are dispatched on the callback executor; dispatch errors are
        // reported to the completion.
        _codeGrantSource = CallbackExecutor.proxy(IOAuthCodeGrantSource.class,
                                                  factory.codeGrantSource(),
                                                  _callbackExecutor,
                                                  new AuthFlowCompletionProxyErrorHandler(completion));  // install alternate error handler

        String[] scopes = factory.scopes();
        // Null or empty scopes leave _scopes null, so no scope parameter is added to the grant
        // URL.
        if (scopes != null && scopes.length > 0) {
            _scopes = Scope.makeCanonical(scopes);
        }
    }

    @Override
    public void activate() {
        // AuthorizationCodeRequestUrl sets response_type=code by default.
        AuthorizationCodeRequestUrl urlBuilder = new AuthorizationCodeRequestUrl(_grantUri, _clientId);

        if (_scopes != null && _scopes.length > 0) {
            urlBuilder.setScopes(Arrays.asList(_scopes));
        }

        // The URL used to initiate an authorization request from a browser.
        String fullGrantUri = urlBuilder.setRedirectUri(_redirectUri).build();

        // Goes through the proxied code grant source.
        _codeGrantSource.requestAuthorizationCode(fullGrantUri, this);
    }

    @Override
    public void acceptGrantCode(final String grantCode)
    {
        try {
            // The token exchange makes a blocking HTTP request, so it runs on the off-thread
            // executor. A rejected task is reported as an auth failure.
            _offThreadExecutor.execute(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        requestAuthorizationTokens(grantCode);
                    }
                }
                );
        }
        catch (RejectedExecutionException x) {
            _completion.handleAuthFailure(x);
        }
    }

    /**
     * This IAuthorizationFlow implementation is interested in detecting when a navigation
     * is attempted back to the redirectUri supplied by the consumer of this flow.
     */
    @Override
    public boolean inspectNavigation(String navigationUri)
    {
        // Returns true for every matching navigation, repeats included, so the caller keeps
        // intercepting them after the first one has been handled.
        boolean result = isOurRedirect(navigationUri);

        if (result) {
            // The lock guards only the check-and-set of _complete, so concurrent matches start a
            // single handler.
            synchronized (this) {
                // Handle the redirect only once.
                if (_complete) {
                    return result;
                }

                _complete = true;
            }

            // Stored before the task is queued, because handleMatchedRedirectUri reads it off
            // thread.
            _redirectedUri = navigationUri;

            // Parsing and the token request run off thread; failures are reported to the completion.
            try {
                _offThreadExecutor.execute(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            handleMatchedRedirectUri();
                        }

                    }
                    );
            }
            catch (RejectedExecutionException x) {
                _completion.handleAuthFailure(x);
            }
        }

        return result;
    }

    /**
     * @param uri to inspect
     * @return true if we should intercept this navigation
     */
    boolean isOurRedirect(String uri)
    {
        // Query and fragment may carry the authorization code, so they are left out of the log.
        _log.fine("original navigationUri = " + (uri == null ? null : uri.split("[?#]", 2)[0]));

        // Navigation against the initial redirect Uri signals completion of the authorization process.
        return AuthUtility.isUriCodeGrantRedirectMatch(uri, _matchRedirectUri);
    }

    /**
     * Invoked by the platform specific layer to signal that acquisition of the grant code failed.
     */
    @Override
    public void grantAcquisitionFailure(Exception reason){

        synchronized (this) {
            // A failure that arrives after a handled redirect or an earlier failure is dropped.
            if (_complete) return;
            _complete = true;
        }

        // Report directly to the completion, without a proxy.
        _completion.handleAuthFailure(reason);
    }

    /**
     * This method may report various types of failures, such as
     * <UL>
     * <LI>authorization is denied
     * <LI>no authorization code provided
     * </UL>
     *
     * @return the authorization code found in the redirected URI
     * @throws AuthorizationFailureException if authorization fails
     */
    protected String parseAuthorizationCodeFromRedirectUri() throws Exception {
        // An error parameter takes precedence over any code in the same redirect.
        AuthorizationCodeResponseData responseData = AuthorizationCodeResponseData.parseFromUriString(_redirectedUri);
        String errorInResponse = responseData.getError();

        if(errorInResponse!=null) {
            throw AuthorizationFailureException.createSpecific(errorInResponse, responseData.getErrorDescription(), null, false);
        }
        String authCode = responseData.getCode();
        if (authCode == null) {
            throw new AuthorizationFailureException("Unexpected: no auth code found in redirect URI");
        }
        return authCode;
    }

    /**
     * At this point it has been verified that the expected authorization
     * redirect has been detected.  Errors are reported to the completion.
     */
    public void handleMatchedRedirectUri()
    {
        try {
            String authCode = parseAuthorizationCodeFromRedirectUri();
            requestAuthorizationTokens(authCode);
        }
        catch (Exception x) {
            _completion.handleAuthFailure(x);
        }
    }

    /**
     * The presence of the authorization code signals the end of the authorization
     * dialog.  The client is now able to exchange the code for authorization credential
     * tokens.
     */
    void requestAuthorizationTokens(String authorizationGrantCode)
    {
        try {
            AuthorizationCodeTokenRequest request = new AuthorizationCodeTokenRequest(_httpTransport, _jsonFactory, new GenericUrl(_tokenUri), authorizationGrantCode);

            // OAuth requires the token request to carry the same redirect URI that was sent in the
            // grant request, so this uses _redirectUri and not _matchRedirectUri.
            request.setRedirectUri(_redirectUri).setClientAuthentication(_clientAuthentication);

            // Blocking POST to the token endpoint.
            TokenResponse response = request.execute();

            _completion.handleAuthSuccess(response);
        }
        catch (TokenResponseException trx) { // standard OAuth error
            // TokenResponseException extends IOException, so this catch must stay above the
            // IOException one. It turns the server's OAuth error response into an auth failure.
            _completion.handleAuthFailure(ExceptionUtils.createAuthFailExceptionFor(trx));
        }
        catch (IOException x) {
            _completion.handleAuthFailure(x);
        }
    }

    // ensure only once
    private boolean _complete = false;

    // set at construction
    private final IAuthFlowCompletion _completion;          // informs the enclosing token agent upon success/failure of the initial authorization-token exchange
    private String _clientId;
    private String _grantUri;
    private String _redirectUri;                            // ... the one sent to the browser to see the grant page
    private String _matchRedirectUri;                       // ... the redirect URI that detects when the auth challenge is finished
    private String _tokenUri;
    private Executor _offThreadExecutor;
    private Executor _callbackExecutor;
    private com.google.api.client.http.HttpTransport _httpTransport;
    private JsonFactory _jsonFactory;
    private HttpExecuteInterceptor _clientAuthentication;   // tokenRequest against tokenURI
    private IOAuthCodeGrantSource _codeGrantSource;         // proxied source of the authorization grant
    private String[] _scopes;

    // set when our redirect is detected
    private String _redirectedUri;
}
