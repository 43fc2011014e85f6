package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.PasswordTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.json.JsonFactory;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Executes an OAuth password grant flow
 */
/* package */class OAuthPasswordTokenFlow implements
        IAuthorizationFlow, IHttpCredentialsConsumer, Runnable {

    /**
     * Reads every setting from the factory once, here; later setter calls on the factory do not
     * reach a flow that already exists.
     */
    OAuthPasswordTokenFlow(OAuthPasswordTokenFlowFactory factory,
            IAuthFlowCompletion completion) {
        _completion = completion;

        _tokenUri = factory.tokenUri();
        _offThreadExecutor = factory.offThreadExecutor();
        _callbackExecutor = factory.callbackExecutor();
        _httpTransport = factory.transport();
        _jsonFactory = factory.json();
        _clientAuthentication = factory.clientAuthentication();

        _credentialsSource = CallbackExecutor.proxy(IHttpCredentialsSource.class,
                                                    factory.credentialsSource(),
                                                    _callbackExecutor,
                                                    new AuthFlowCompletionProxyErrorHandler(completion));

        // canonicalize scopes
        final String[] scopes = factory.scopes();
        // Null or empty scopes leave _scopes null. makeCanonical can also return null, e.g. for {"
        // ", null}, so _scopes may be null even when scopes were given.
        if ((scopes != null) && (scopes.length > 0))
        {
            _scopes = Scope.makeCanonical(scopes);
        }
    }

    /**
     * @see com.pelvaro.auth.client.IAuthorizationFlow#activate()
     */
    @Override
    public void activate() {
        // _scopes may be null here; otherwise the credentials source gets the canonical list,
        // sorted ignoring case.
        _credentialsSource.requestCredentials(_scopes, this);
    }

    /**
     * @see com.pelvaro.auth.client.IHttpCredentialsConsumer#handleNoCredentials()
     *      This method may or may not be called on the thread on which
     *      activate() is called.
     */
    @Override public void
    handleNoCredentials()
    {
        // treated as an acquisition failure without a specific reason
        credentialsAcquisitionFailure(null);
    }

    /**
     * @see com.pelvaro.auth.client.IHttpCredentialsConsumer#credentialsAcquisitionFailure(java.lang.Exception)
     *      This method may or may not be called on the thread on which
     *      activate() is called.
     */
    @Override public void
    credentialsAcquisitionFailure(
        Exception   reason)
    {
        // Only the first of the three credential callbacks gets past this check; the flag is set
        // under the lock but the completion is called outside it.
        synchronized (this)
        {
           if (_complete)
           {
               return;
           }
           _complete = true;
        }

        if (reason == null)
        {
            // no reason given: report that no credentials were provided
            reason = new NoCredentialsProvidedException();
        }
        _completion.handleAuthFailure(reason);
    }

    /**
     * @see com.pelvaro.auth.client.IHttpCredentialsConsumer#handleCredentials(java.lang.String,
     *      java.lang.String) This method may or may not be called on the thread
     *      on which activate() is called.
     */
    @Override
    public void handleCredentials(String username, String password) {
        synchronized (this)
        {
           if (_complete)
           {
               return;
           }
           _complete = true;
        }
        // Written before execute(), whose handoff makes them visible to run() on the executor's
        // thread.
        _username = username;
        _password = password;
        try
        {
            // If the executor rejects the task, the failure is reported here; _complete is already
            // true, so no later callback can report anything else.
            _offThreadExecutor.execute(this);
        }
        catch (Exception x)
        {
            _completion.handleAuthFailure(x);
        }
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try
        {
            final PasswordTokenRequest  request =
                new PasswordTokenRequest(
                    _httpTransport,
                    _jsonFactory,
                    new GenericUrl(_tokenUri),
                    _username,
                    _password);
            request.setClientAuthentication(_clientAuthentication);
            // With no scopes the request carries no scope parameter at all.
            if ((_scopes != null) && (_scopes.length > 0))
            {
                request.setScopes(Arrays.asList(_scopes));
            }
            final TokenResponse response = request.execute();
            _completion.handleAuthSuccess(response);
        }
        catch (TokenResponseException trx)
        {
            // TokenResponseException extends IOException, so it must be caught before the general
            // handler to get the specific failure type.
            _completion.handleAuthFailure(ExceptionUtils.createAuthFailExceptionFor(trx));
        }
        catch (Exception x)
        {
            _completion.handleAuthFailure(x);
        }
    }

    /**
     * Implementation
     */

    private IAuthFlowCompletion     _completion;
    private IHttpCredentialsSource  _credentialsSource;
    private String                  _tokenUri;
    private String                  _username;
    private String                  _password;
    private Executor                _offThreadExecutor;
    private Executor                _callbackExecutor;
    private com.google.api.client.http.HttpTransport    _httpTransport;
    private JsonFactory             _jsonFactory;
    private HttpExecuteInterceptor  _clientAuthentication;
    // set once the first credentials callback arrives; any later
    // handleNoCredentials(), handleCredentials() or
    // credentialsAcquisitionFailure() call is ignored
    private boolean                 _complete = false;
    // optional -- if non-null, a list of scopes in canonical form
    private String[]                _scopes;
}
