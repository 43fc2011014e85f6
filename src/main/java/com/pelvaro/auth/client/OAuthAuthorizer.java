package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.CommonMessage;
import com.pelvaro.auth.client.persist.IAuthStateSerializer;
import com.pelvaro.auth.client.persist.IPersistCryptoAgent;
import com.pelvaro.foundation.AsyncTaskSerializedRunner;
import com.pelvaro.foundation.IAsyncTask;
import com.pelvaro.foundation.IAsyncTaskCompletionCallback;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialRefreshListener;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Key;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * An implementation of the {@link IHttpAuthorizer} used to obtain
 * the token agent for an OAuth token type (see
 * {@link com.pelvaro.proto.comm.http.auth.AuthPersistence.TokenType}).
 * <p>
 * Clients are required to create the {@link IOAuthInitialFlowFactory} and pass
 * it to the constructor of this class for processing the manual aspect of the
 * initial authorization from the user.
 * <p>
 * This implementation of the {@link IHttpAuthorizer} requires to be supplied
 * with a URI to use for token refresh requests.
 */
class OAuthAuthorizer
    implements IHttpAuthorizer
             , ITokenAgentListener
             , CredentialRefreshListener
             , IAuthFlowCompletion
{
    /**
     * Access tokens expiring within this many seconds count as expired when restoring state or
     * handing out an agent.
     */
    static final long kExpirationClockErrorMargin = 5; // seconds
    private static Logger _log = AuthLogger.get();

    private Credential _credential;
    private String[] _scopes;
    private final Executor _callbackExecutor;
    private final Executor _offThreadExecutor;
    private AsyncTaskSerializedRunner _taskRunner;
    private final IOAuthInitialFlowFactory _initialFlowFactory;
    private final TokenAgentFactory _tokenAgentFactory;
    private IHttpTokenAgent _tokenAgent;
    private IAuthorizationFlow _authFlow;

    private final HttpTransport _httpTransport;
    private final JsonFactory _jsonFactory;
    private final IPersistCryptoAgent _cryptoAgent;
    private final IAuthStateSerializer _serializer;
    private final String _tokenUri;
    private final String _revokeUri;
    private final HttpExecuteInterceptor _clientAuthentication;
    private final Credential.AccessMethod _accessMethod;

    private final HashMap<IHttpAuthUpdateListener,
    		  IHttpAuthUpdateListener> _updateListeners;
    private final TokenConsumerErrorHandler _tokConsumerErrorHandler;
    private final RevokeCallbackErrorHandler _revokeCallbackErrorHandler;
    private final UpdateListenerErrorHandler _updateListenerErrorHandler;
    private IHttpTokenConsumer _waitingConsumer;
    private boolean _dead;
    

    /**
     * @param builder The builder to be used for building this OAuth authorizer.
     * @param initFlowFactory A factory used for returning a complete flow for
     * acquiring the initial authorization from the user.
     *
     * @throws InvalidPersistentStateException This exception is thrown if a
     * valid persisted state is required and the provided one is absent or invalid.
     */
    public OAuthAuthorizer ( OAuthAuthorizerBuilder<?> builder
    				       , IOAuthInitialFlowFactory initFlowFactory )
	    throws InvalidPersistentStateException
	{
        _callbackExecutor = builder.callbackExecutor();
        _offThreadExecutor = builder.offThreadExecutor();
        // Token requests and revocations run one at a time; each task holds the queue until it
        // calls complete.
        _taskRunner = new AsyncTaskSerializedRunner ( _offThreadExecutor, _log );

    	_httpTransport = builder.transport();
    	_jsonFactory = builder.jsonFactory();
    	_cryptoAgent = builder.cryptoAgent();
    	_serializer = builder.serializer();
        _tokenUri = builder.tokenUri();
        _revokeUri = builder.revokeUri();
        _setScopes( builder.scopes() );
        _clientAuthentication = builder.clientAuthentication();
        _accessMethod = builder.accessMethod();
        _initialFlowFactory = initFlowFactory;
        // The builder's factory must be a TokenAgentFactory, or construction fails with
        // ClassCastException.
        _tokenAgentFactory = (TokenAgentFactory) builder.tokenAgentFactory();
        _updateListeners = new HashMap<IHttpAuthUpdateListener,
        							   IHttpAuthUpdateListener >();
        _tokConsumerErrorHandler = new TokenConsumerErrorHandler();
        _revokeCallbackErrorHandler = new RevokeCallbackErrorHandler();
        _updateListenerErrorHandler = new UpdateListenerErrorHandler();
        // Runs last because the credential builder reads the transport, JSON factory, URIs and
        // client authentication set above.
        processPersistentState( builder.persistedState(),
                                builder.requiresValidPersistedState() );
	}

    /**
     * Null or empty input keeps the current scopes, so a response without a scope never erases
     * them.
     */
    private void _setScopes ( String[] scopes ) {
        if ( scopes != null && scopes.length != 0 )
            _scopes = Scope.makeCanonical( scopes );
    }

	/**
     * Starts an (asynchronous) request of the token agent. The client must
     * provide the <i>tokenConsumer</i> which once returned from this request
     * will have either the method
     * {@link IHttpTokenConsumer#acceptTokenAgent(IHttpTokenAgent)} or
     * {@link IHttpTokenConsumer#authorizationFailed(Exception)} called on it to
     * notify the client of receiving the agent or the failure to receive it.
     *
     * @param tokenConsumer A reference to the consuming client which receives
     * either the agent or notification of failure of the request.
     */
	@Override
	public void requestTokenAgent ( final IHttpTokenConsumer tokenConsumer ) {
        // The proxy runs consumer callbacks on the callback executor; an exception thrown by the
        // consumer is routed to authorizationFailed.
        IHttpTokenConsumer tokenConsumer1 = CallbackExecutor.proxy (
                    IHttpTokenConsumer.class
                  , tokenConsumer
                  , _callbackExecutor
                  , _tokConsumerErrorHandler ) ; 
        RequestTokenAgentTask task = new RequestTokenAgentTask ( tokenConsumer1 ) ;
        // Only queued here; the agent or the failure arrives later, never before this returns.
        _taskRunner.addTask ( task ) ;
    }

    /**
     * Revoke the token used to request all the tokens. The
     * <i>revokeCallback</i> must be provided to receive the revocation result.
     *
     * @param revokeCallback A reference to the destination of completion of
     * this revocation process that will receive either a success or failure
     * notice.
     */
	@Override
	public void revoke ( IRevokeTokenCallback revokeCallback ) {
		IRevokeTokenCallback clientCallback = CallbackExecutor.proxy (
				IRevokeTokenCallback.class
				, revokeCallback
				, _callbackExecutor
				, _revokeCallbackErrorHandler ) ;
		RevokeTokenTask task = new RevokeTokenTask ( clientCallback );
		_taskRunner.addTask ( task );
    }

    /**
     * Returns the persistent state of the authorizer.
     *
     * @return A byte array for the persistent state of the authorizer.
     */
	@Override
	public byte[] getPersistentState() {
        byte[] state;
        // Only the credential reads are locked; encryption and framing run outside the lock.
        synchronized ( this ) {
            if ( _dead || _credential == null)
                throw new IllegalStateException ( "not authorized" );
            // Access info is stored only while the access token is unexpired (margin 0); otherwise
            // only the refresh token and scopes persist.
            TokenAgent ta = _isExpired( _credential, 0 ) ? null : (TokenAgent) _tokenAgent;
            AuthPersistence.AccessInfo ai = (ta == null) ? null : ta.tokenType().persistAccessInfo( _credential );
            state = _serializer.serializeAuthState(
            		_credential.getRefreshToken(), ai, _scopes );
        }
        byte[] encryptedState = _cryptoAgent.encryptMessage( state );
        state = CommonMessage.composer().compose( encryptedState );
        return state;
	}

    /**
     * Returns the scopes currently authorized. This value is updated with the
     * successful completion of the initial authorization flow or a change made
     * to the authorizer by applying the persisted state given at the
     * constructor, and after each token refresh.
     *
     * @return A string array representing the scopes currently authorized.
     */
	@Override
	public String[] getAuthorizedScopes() {
        // A copy, so callers cannot alter the stored scopes; null when no scopes are known.
        return ( _scopes != null ) ? Arrays.copyOf( _scopes, _scopes.length ) : _scopes ; 
    }

    /**
     * Registers a listener for updates to the authorizer.
     * 
     * @param listener Listener to register
     */
	@Override
	public void registerUpdateListener(IHttpAuthUpdateListener listener) {
		IHttpAuthUpdateListener uli = CallbackExecutor.proxy(
				IHttpAuthUpdateListener.class
				, listener
				, _callbackExecutor
				, _updateListenerErrorHandler );
		// Keyed by the caller's own listener so unregistering with the same reference finds the
		// proxy; registering twice replaces the entry.
		_updateListeners.put ( listener, uli ) ;
    }
	
    /**
     * Unregisters a listener for updates to the authorizer.
     * 
     * @param listener Listener to unregister
     */
	@Override
	public void unregisterUpdateListener(IHttpAuthUpdateListener listener) {
		_updateListeners.remove( listener );
    }

    // If margin given, then false is not a guarrantee that it won't be expired immediately.
    private static boolean _isExpired ( Credential credential, long expirationMargin ) {
        // An unknown expiry (null) never counts as expired. With margin 5, 4 seconds left is
        // expired and 6 is not.
        Long expiresIn = credential.getExpiresInSeconds();
        boolean expired = (expiresIn != null) && ( expiresIn <= expirationMargin );
        return expired;
    }

    protected void processPersistentState ( AuthPersistence.OAuthState state
                                          , boolean requiresValid )
        throws InvalidPersistentStateException
    {
        if ( state != null )
            _processPersistentState(state);
        // A state holding only a refresh token sets the credential but no agent, so a caller
        // requiring valid state still gets this exception.
        if ( _tokenAgent == null && requiresValid )
            throw new InvalidPersistentStateException("persistent state absent or invalid");
    }

    /**
     * Consumes the OAuth persistence state and initialize the authorizer using
     * it if applicable
     *
     * @param state A reference to a {@link com.pelvaro.proto.comm.http.auth.AuthPersistence.OAuthState} that represents the persistence state from which the initialization information for this authorizer is extracted
     */
    protected void _processPersistentState ( AuthPersistence.OAuthState state )
	{
        try {
            ITokenType tokenType = TokenTypeFactory.createTokenTypeFor( state );
            Credential credential =
                    tokenType.createCredential( state
                                              , makeSelfRefreshCredentialBuilder() );
            String accessToken = credential.getAccessToken();
            String refreshToken = credential.getRefreshToken();
            // An access token within 5 seconds of expiry is dropped, leaving only the refresh
            // token usable.
            if ( _isExpired( credential, kExpirationClockErrorMargin ) )
                accessToken = null;
            // An empty refresh token counts as absent.
            if ( refreshToken != null && refreshToken.isEmpty() )
                refreshToken = null;
            // Neither token is usable, so the state is ignored and the authorizer stays
            // unauthorized.
            if ( accessToken == null && refreshToken == null )
                return;

            String[] scopes = Scope.makeCanonical( state.getAuthScope() );

            IHttpTokenAgent tokenAgent = null;
            // With only a refresh token no agent is made; since the credential is kept, the first
            // request starts a refresh flow.
            if ( accessToken != null ) {
                tokenAgent = _tokenAgentFactory.create(
                		  credential
                        , scopes
                        , tokenType
                        , this ); } 
            _setScopes( scopes );
            _credential = credential;
            _tokenAgent = tokenAgent;
        }
        catch (InvalidProtocolBufferException x) {
            // A parse failure is only printed; the authorizer stays unchanged, and
            // processPersistentState then throws if valid state is required.
            x.printStackTrace();
        }
    }

    /**
     * Registering this as refresh listener routes refreshes done by the Credential itself to
     * onTokenResponse and onTokenErrorResponse.
     */
    protected Credential.Builder makeSelfRefreshCredentialBuilder() {
        return new Credential.Builder ( _accessMethod )
                .setTransport ( _httpTransport )
                .setJsonFactory ( _jsonFactory )
                .setTokenServerEncodedUrl ( _tokenUri )
                .setClientAuthentication ( _clientAuthentication )
                .addRefreshListener ( this );
    }

	/**
	 * Upon the completion of the initial authorization flow, this notifies the
	 * authorizer of the success of the authorization request by receiving the
	 * {@link TokenResponse} for the requested tokens. Subsequently this
	 * hands the token agent to the waiting token consumer, if any.
	 *
	 * @param tok A reference to the {@link TokenResponse} object that
	 * represents the requested tokens resulting from the authorizaton
	 * completion.
	 */
	@Override
	public void handleAuthSuccess ( TokenResponse tok ) {
        handleAuthSuccess ( tok, null ) ;
    }

	protected void handleAuthSuccess ( TokenResponse tok
									    , Credential credential ) {
        String[] scopes = _scopes;
        // Scopes from the response win; when it names none, the current scopes are kept.
        scopes = Scope.makeCanonical( tok.getScope() );
        if ( scopes == null || scopes.length <= 0 )
            scopes = _scopes;
        ITokenType tokenType = TokenTypeFactory.createTokenTypeFor( tok );
        // Null only for the initial flow; refresh paths pass the existing credential, which the
        // library has already updated.
        if ( credential == null ) {
            credential = tokenType.createCredential(
                    tok, makeSelfRefreshCredentialBuilder() ); }
        _log.fine ( String.format ( "new access token expires in %d seconds."
        						  , credential.getExpiresInSeconds() ) ) ;
        IHttpTokenAgent tokAgent = _tokenAgentFactory.create(
                  credential
                , scopes
                , tokenType
                , this ) ;
        handleAuthSuccess ( credential, tokAgent );
    }

    protected void handleAuthSuccess ( Credential credential
                                     , IHttpTokenAgent tokAgent )
    {
        synchronized ( this ) {
            // Applies only while a flow is outstanding; late or duplicate completions change
            // nothing.
            if ( _authFlow == null )
                return;
            _authFlow = null;
            _credential = credential;
            _tokenAgent = tokAgent;
            _setScopes( _tokenAgent.getAuthorizedScopes() );
        }
        // Listeners and the waiting consumer are called outside the lock; both are executor
        // proxies.
        _notifyUpdateListeners();
        if ( _waitingConsumer != null )
            _waitingConsumer.acceptTokenAgent( tokAgent ); 
    }

    /**
     * This notifies the authorizer of a failure occurred within the
     * authorization flow and passes it the exception that caused this failure.
     * Subsequently this notifies the waiting token consumer, if any.
     *
     * @param reason The exception that caused the failure.
     */
	@Override
	public void handleAuthFailure ( Exception reason ) {
        synchronized ( this ) {
            if ( _authFlow == null )
                return;
            _authFlow = null;
            // Token error responses are expected to reach here already converted; checked only
            // with assertions enabled.
            assert !( reason instanceof TokenResponseException );
            // Only an AuthorizationFailureException marks the authorizer dead, failing every later
            // request; other failures allow a retry.
            if ( reason instanceof AuthorizationFailureException )
                _dead = true;
        }
        if ( _waitingConsumer != null )
            _waitingConsumer.authorizationFailed ( reason ); 
    }

	/**
	 * Notifies the authorizer of an invalid access token. The authorizer will
	 * drop the provided token agent if it is the current one.
	 *
	 * @param agent The reference to the token agent carrying the invalid access
	 * token.
	 */
	@Override
	public synchronized void accessTokenFailed ( IHttpTokenAgent agent ) {
        // A failure from an older agent must not discard a newer one; dropping the current one
        // makes the next request refresh.
        if ( agent == _tokenAgent )
            _tokenAgent = null;
    }

    // This is the onRefresh
	@Override
	public synchronized void onTokenResponse ( Credential credential 
											 , TokenResponse tokenResponse )
		throws IOException
	{
        // Responses for any credential other than the current one are ignored.
        if ( credential == _credential )
            handleAuthSuccess( tokenResponse, credential ); 
    }

	@Override
	public synchronized void onTokenErrorResponse ( Credential credential
											      , TokenErrorResponse tokenErrorResponse )
		throws IOException
	{
        if ( credential == _credential )
            handleAuthFailure ( ExceptionUtils.createAuthFailExceptionFor ( tokenErrorResponse ) ) ; 
    }

    private void _revokeToken ( IRevokeTokenCallback revokeCallback ) {
        try {
            String token;
            String tokenTypeHint;
            synchronized ( this ) {
                if ( _dead )
                    throw new IllegalStateException ( "Token already revoked." );
                // Set before the remaining checks, so a revoke that fails for lack of a URI or
                // token still leaves the authorizer dead.
                _dead = true;
                if ( _revokeUri == null )
                    throw new IllegalStateException ( "No revoke URI provided." );
                if ( _credential == null )
                    throw new IllegalStateException ( "No token to revoke." );
                
                // The refresh token is preferred; the hint tells the server which kind of token is
                // sent.
                token = _credential.getRefreshToken();
                if ( token != null )
                    tokenTypeHint = "refresh_token";
                else {
                    token = _credential.getAccessToken();
                    if ( token == null )
                        throw new IllegalStateException ( "No token to revoke." );
                    tokenTypeHint = "access_token";
                }
            }
            // The network call runs outside the lock.
            _sendRevokeTokenRequest ( token, tokenTypeHint );
            revokeCallback.onSuccess();
        }
        catch ( IOException x ) {
            // The response interceptor wraps server errors in IOException; unwrapping lets the
            // callback see the AuthorizationFailureException itself.
            Throwable cause = x.getCause();
            if ( cause instanceof AuthorizationFailureException )
                revokeCallback.onFailure( (AuthorizationFailureException) cause );
            else 
                revokeCallback.onFailure( x );
        }
        catch ( Exception e ) {
            revokeCallback.onFailure ( e ) ;
        }
    }

    private void _sendRevokeTokenRequest ( String token
                                         , String tokenTypeHint )
        throws IOException
    {
        HttpRequestFactory httpReqFactory = _httpTransport.createRequestFactory();
        HashMap<String, String> data = new HashMap<String,String> ( 2 );
        data.put ( "token", token );
        if ( tokenTypeHint != null && ! tokenTypeHint.isEmpty() )
            data.put( "token_type_hint", tokenTypeHint );
        HttpContent req = new UrlEncodedContent( data );
        HttpRequest ht = httpReqFactory.buildPostRequest (
                new GenericUrl ( _revokeUri ), req ); 
        ht.getHeaders().setContentType( "application/x-www-form-urlencoded" );
        ht.setParser( new JsonObjectParser( _jsonFactory ) );

        // The revoke request authenticates the client the same way as token requests.
        ht.setInterceptor( _clientAuthentication );
        ht.setResponseInterceptor( new RevokeResponseInterceptor() );
        
        ht.execute();
    }

    /**
     * Throwing IOException here aborts execute and carries the parsed error to _revokeToken; when
     * nothing is thrown, the library's own non-success handling applies.
     */
    private class RevokeResponseInterceptor implements HttpResponseInterceptor {
        // This function only throws to interrupt the execute()
        @Override
        public void interceptResponse(final HttpResponse response) throws IOException {
            // Return means no error from interceptor
            if ( response.getStatusCode() == 200 )
                return;
            final RevokeErrorResponse errResponse = response.parseAs(RevokeErrorResponse.class);
            if ( errResponse == null )
                return;
            final AuthorizationFailureException x =
                    AuthorizationFailureException.createSpecific (
                            errResponse.getError()
                          , errResponse.getErrorDescription()
                          , null
                          , true );
            if ( x != null )
                throw new IOException(x);
        }
    }

    /**
     * Fields map to the error, error_description and error_uri keys of the revoke error body.
     */
    protected static class RevokeErrorResponse extends GenericJson
    {
        @Key("error") private String _error;
        @Key("error_description") private String _errorDescription;
        @Key("error_uri") private String _errorUri;
        public RevokeErrorResponse() {}

        protected String getError() {
            return _error;
        }

        protected String getErrorDescription() {
            return _errorDescription;
        }

        protected String getErrorUri() {
            return _errorUri;
        }
    }

    private void _notifyUpdateListeners()
    {
        for ( Map.Entry<IHttpAuthUpdateListener, IHttpAuthUpdateListener> listener
        																 : _updateListeners.entrySet() ) {
            IHttpAuthUpdateListener uli = listener.getValue();
            // Each proxy runs on the callback executor; its exceptions go to
            // UpdateListenerErrorHandler.
            uli.handleAuthUpdate ( this );
        }
    }

    /**
     * The queue slot is released after the callback, on the normal path and on executor rejection
     * alike.
     */
    class RevokeTokenTask
        implements IAsyncTask, Runnable
    {
        private IAsyncTaskCompletionCallback _taskCompletion;
        private IRevokeTokenCallback _revokeCallback;

        RevokeTokenTask ( IRevokeTokenCallback revokeCallback )
        {
            _revokeCallback = revokeCallback;
        }

        @Override
        public void start ( IAsyncTaskCompletionCallback completionCallback )
        {
            _taskCompletion = completionCallback;
            try {
                _offThreadExecutor.execute ( this ); 
            }
            catch (Throwable t) {
                // A rejected execute must still fail the callback and release the queue, or later
                // tasks never run.
                _revokeCallback.onFailure( ExceptionUtils.toException(t) );
                _taskCompletion.complete();
            }
        }

        @Override
        public void run() {
            _revokeToken ( _revokeCallback );
            _taskCompletion.complete();
        }
    }

    /**
     * Also serves as the flow's completion, so the queue stays held until the flow ends.
     */
    class RequestTokenAgentTask
    	implements IAsyncTask
    			 , Runnable
    			 , IAsyncTaskCompletionCallback
    			 , IAuthFlowCompletion
    {
        private IAsyncTaskCompletionCallback _completionCallback;
        private final IHttpTokenConsumer _tokenConsumer;

        public RequestTokenAgentTask ( IHttpTokenConsumer tokenConsumer )
        {
            _tokenConsumer = tokenConsumer;
        }

        @Override
        public void start ( IAsyncTaskCompletionCallback completionCallback )
        {
            _completionCallback = completionCallback;
            try {
                _offThreadExecutor.execute ( this ); 
            }
            catch (Throwable t) {
                _tokenConsumer.authorizationFailed( ExceptionUtils.toException(t) );
                completeTask();
            }
        }

        @Override
        public void complete() {
            completeTask();
        }

        /**
         * The waiting consumer is cleared before the queue is released, so the next task's
         * createTokenFlow sees none.
         */
        void completeTask() {
            synchronized ( OAuthAuthorizer.this ) {
                OAuthAuthorizer.this._waitingConsumer = null;
            }
            _completionCallback.complete();
        }

        @Override
        public void run() {
            IHttpTokenAgent agent = null;
            IAuthorizationFlow authFlow = null;
            Exception failReason = null;
            try {
                synchronized ( OAuthAuthorizer.this ) {
                    if ( _dead )
                        throw new IllegalStateException ( "Token revoked." );
                    // A near-expiry agent is discarded so a refresh flow runs instead of handing
                    // out a token about to lapse.
                    if ( _credential != null && _isExpired( _credential, kExpirationClockErrorMargin ) )
                        _tokenAgent = null;
                    agent = _tokenAgent;
                    if ( OAuthAuthorizer.this._tokenAgent == null ) {
                        _authFlow = authFlow = createTokenFlow();
                    }
                }
            }
            catch ( Exception x )
            { failReason = x; }
            
            // With a flow started the task stays open; this task's handleAuthSuccess or
            // handleAuthFailure finishes it.
            if ( authFlow != null ) {
                authFlow.activate(); 
            }
            else {
                if ( failReason == null )
                    _tokenConsumer.acceptTokenAgent( agent ); 
                else
                    _tokenConsumer.authorizationFailed( failReason );
                completeTask();
            }
        }

        IAuthorizationFlow createTokenFlow()
        {
            // Runs under the outer lock; a leftover consumer means an earlier task never
            // completed.
            if ( _waitingConsumer != null )
                throw new IllegalStateException ( "Unrecoverable inconsistent authorizer state." );
            _waitingConsumer = _tokenConsumer;
            if ( _authFlow != null )
                throw new IllegalStateException ( "Authorizer already has flow in progress." );
            IAuthorizationFlow authFlow;
            // An existing credential takes the refresh flow; without one the client's initial flow
            // is used.
            if ( _credential != null ) {
                authFlow = new OAuthRefreshTokenFlow (
                          _credential
                        , _offThreadExecutor
                        , OAuthAuthorizer.this
                        , this ); }
            else
                authFlow = _initialFlowFactory.createInitialFlow ( this ); 
            return authFlow;
        }

        @Override
        public void handleAuthSuccess(TokenResponse response)
        {
            // The outer handler runs first, so the consumer gets the agent before the queue is
            // released.
            OAuthAuthorizer.this.handleAuthSuccess( response );
            completeTask();
        }

        @Override
        public void handleAuthFailure(Exception reason) {
            OAuthAuthorizer.this.handleAuthFailure( reason );
            completeTask();
        }
    }

    class UpdateListenerErrorHandler
    	implements CallbackExecutor.IErrorHandler
    {

		@Override
		public void onError(Exception x, Object target, Method method, Object[] args) {
            String msg = "ERROR: Uncaught exception occured within IHttpAuthUpdateListener.handleUpdate()\n\n"
            		   + ExceptionUtils.getStackTraceAsString( x ) ;
            // Exceptions from update listeners are only logged; other listeners and the authorizer
            // are unaffected.
            _log.severe ( msg ) ;
            x.printStackTrace();
		}
    }

    class RevokeCallbackErrorHandler
    	implements CallbackExecutor.IErrorHandler
    {
		@Override
		public void onError(Exception x, Object target, Method method, Object[] args)
		{
            IRevokeTokenCallback callback = (IRevokeTokenCallback) target;
            // An exception thrown by the client's callback is reported back to that same
            // callback's onFailure.
            callback.onFailure( x );
		}
    }

    class TokenConsumerErrorHandler
    	implements CallbackExecutor.IErrorHandler
    {
		
		@Override
		public void onError(Exception x, Object target, Method method, Object[] args) {
            IHttpTokenConsumer consumer = (IHttpTokenConsumer) target;
            // An exception thrown by the consumer is reported back to it through
            // authorizationFailed.
            consumer.authorizationFailed ( x );
		}
    }
}
