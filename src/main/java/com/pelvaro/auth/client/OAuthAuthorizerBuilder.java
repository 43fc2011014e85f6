package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.CommonMessage;
import com.pelvaro.auth.client.persist.IAuthStateSerializer;
import com.pelvaro.auth.client.persist.IPersistCryptoAgent;
import com.pelvaro.auth.client.persist.NullPersistCryptoAgent;
import com.pelvaro.auth.client.persist.SerializedParamMismatchException;
import com.pelvaro.foundation.CommonMessageHeaderParser;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.BasicAuthentication;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.json.JsonFactory;
import com.google.protobuf.InvalidProtocolBufferException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executor;

/**
 * Base implementation of shared {@link IOAuthAuthorizerBuilder} behavior.
 *
 */
abstract class OAuthAuthorizerBuilder<IDerivedAuthBuilder extends IOAuthAuthorizerBuilder<?>>
                implements IOAuthAuthorizerBuilder<IDerivedAuthBuilder>
{
    /**
     * Fixed out-of-band redirect URIs. The code grant builder sends one of these to the browser in
     * place of the configured redirect URI when an OOB redirect mode is chosen.
     */
    static final String REDIRECT_OOB_URI = "urn:ietf:wg:oauth:2.0:oob";
    static final String REDIRECT_OOB_AUTO_URI = "urn:ietf:wg:oauth:2.0:oob:auto";

    public OAuthAuthorizerBuilder() {

    }

    @Override
    public IDerivedAuthBuilder setCallbackExecutor(Executor callbackExecutor) {
        _callbackExecutor = callbackExecutor;
        // Returning _this() keeps the derived builder type, so chained calls can still reach
        // subclass setters.
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setOffThreadExecutor(Executor offThreadExecutor) {
        _offThreadExecutor = offThreadExecutor;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setHttpTransport(HttpTransport transport) {
        _httpTransport = transport;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setJsonProcessor(JsonProcessor json) {
        _jsonProcessor = json;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setCryptoAgent(IPersistCryptoAgent cryptoAgent) {
        _cryptoAgent = cryptoAgent;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setPersistentState(byte[] persisted) {
        _persisted = persisted;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setClientId(String clientId) {
        _clientId = clientId;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setTokenUri(String tokenUri) throws URISyntaxException, InsecureSchemeUriException {
        // Validation runs before assignment, so a rejected URI leaves any earlier token URI in
        // place.
        validateSecureUri(tokenUri);

        _tokenUri = tokenUri;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setRevokeUri(String revokeUri) throws InsecureSchemeUriException, URISyntaxException {
        validateSecureUri(revokeUri);

        _revokeUri = revokeUri;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setScopes(String[] scopes) {
        _scopes = scopes;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setScope(String scope) {
        // A single scope is stored as a one-element array and replaces any scopes set earlier.
        return setScopes(new String[] { scope });
    }

    @Override
    public IDerivedAuthBuilder setClientAuthenticationMethod(ClientAuthenticationMethod method) {
        _clientAuthMethod = method;
        return _this();
    }

    @Override
    public IDerivedAuthBuilder setTokenAgentFactory(ITokenAgentFactory factory) {
        _tokenAgentFactory = factory;
        return _this();
    }

    /**
     * Shared part of build(). It fills in defaults, restores persisted state, checks required
     * fields, then creates the client authentication, access method, transport and JSON factory.
     * The serializer must already be set, because persisted state is deserialized here.
     */
    protected void baseBuild()
    {
        // Defaults to NullPersistCryptoAgent, so unwrapping persisted state always has an agent to
        // call.
        if (_cryptoAgent == null) {
            _cryptoAgent = new NullPersistCryptoAgent();
        }

        if (_persisted != null) {
            // A failure to unwrap, decrypt or deserialize leaves _persistedState null instead of
            // failing the build.
            try {
                _persistedState = parseAndValidatePersistedAuthState(_persisted);
            }
            catch (Exception x) {
                // Proceed as if no state was persisted.
                x.printStackTrace();
            }
            // Restored scopes replace the configured ones. The serializer was created with the
            // configured scopes before this override.
            if (_persistedState != null) {
                // persisted state overrides the provided _scopes
                _scopes = Scope.toMulti(_persistedState.getAuthScope());
            }
        }

        // Checked after persisted state is applied. The callback executor, revoke URI and scopes
        // are not required at this point.
        if ((_clientId == null) ||
            (_tokenUri == null) ||
            (_tokenAgentFactory == null) ||
            (_offThreadExecutor == null))
        {
            throw new IllegalStateException("the builder has insufficient data");
        }

        // If no client_secret specified, use an empty secret.
        if (_clientSecret == null) {
            // With no secret configured, the client authenticates with its id and an empty secret.
            // clientSecret() returns "" after baseBuild().
            _clientSecret = "";
        }

        // ClientParametersAuthentication sends the id and secret in the token request body. Every
        // other method, including any added later, falls back to HTTP Basic.
        switch (_clientAuthMethod) {
        case CLIENT_PARAMETERS_AUTHENTICATION:
            _clientAuthentication = new ClientParametersAuthentication(_clientId, _clientSecret);
            break;
        case BASIC_AUTHENTICATION:
        default:
            _clientAuthentication = new BasicAuthentication(_clientId, _clientSecret);
            break;
        }

        // The default branch also uses the Authorization header, which matches the field default.
        switch (_resAccessMethod) {
        case AUTHORIZATION_HEADER:
            _accessMethod = BearerToken.authorizationHeaderAccessMethod();
            break;
        case FORM_ENCODED_BODY:
            _accessMethod = BearerToken.formEncodedBodyAccessMethod();
            break;
        case QUERY_PARAMETER:
            _accessMethod = BearerToken.queryParameterAccessMethod();
            break;
        default:
            _accessMethod = BearerToken.authorizationHeaderAccessMethod();
            break;
        }

        // The Google client objects are created last, only after every check above has passed.
        _transport = _httpTransport.createGoogleTransport();
        _jsonFactory = _jsonProcessor.createGoogleJson();
    }

    /**
     * Returns this builder typed as the derived builder interface.
     */
    abstract IDerivedAuthBuilder _this();

    /**
     * @param uri the URI to check; must be an absolute, hierarchical https URI
     * @throws URISyntaxException
     * @throws InsecureSchemeUriException
     */
    protected static void validateSecureUri(String uri) throws URISyntaxException, InsecureSchemeUriException {
        // Malformed input throws URISyntaxException, and a null string throws
        // NullPointerException.
        URI uriObj = new URI(uri);
        String scheme = uriObj.getScheme();
        if (scheme == null) {
            // A relative URI is rejected.
            throw new InsecureSchemeUriException();
        }
        if (uriObj.getScheme().compareToIgnoreCase("https") != 0) {
            throw new InsecureSchemeUriException();
        }
        // An https URI without "//", such as "https:host/path", is opaque and is rejected even
        // though its scheme matches.
        if (uriObj.isOpaque()) {
            throw new URISyntaxException(uri, "Opaque URIs not permitted (use \"https://...\")");
        }
    }

    /**
     * @param uri the URI to check; must be absolute
     * @throws URISyntaxException
     * @throws InsecureSchemeUriException
     */
    protected static void validateAbsoluteUri(String uri) throws URISyntaxException, InsecureSchemeUriException
    {
        URI uriObj = new URI(uri);
        // Only a scheme is required. Any scheme is accepted here, including custom ones and
        // "urn:".
        if (! uriObj.isAbsolute()) {
            throw new InsecureSchemeUriException("URI must be an absolute URI.");
        }
    }

	/**
	 * @param persisted the wrapped, encrypted state
	 * @param cryptoAgent the agent used to decrypt the state
	 * @return the decrypted message data
     * @throws SerializedParamMismatchException 
     * @throws InvalidProtocolBufferException 
     */
    static byte[] unwrapAndDecryptPersistedAuthState(byte[] persisted, IPersistCryptoAgent cryptoAgent) throws SerializedParamMismatchException, InvalidProtocolBufferException {
        // Persisted bytes are a common message header wrapping an encrypted payload. Only version
        // 1 is understood, and any other version is rejected before decryption.
        CommonMessageHeaderParser parser = CommonMessage.parser();
        parser.parse(persisted);
        final short version = parser.getMessageVersion();
        if (version != 1) {
            throw new SerializedParamMismatchException("Persisted data version " + (int) version + " unknown.");
        }
        // Only the message data after the header is passed to the crypto agent.
        byte[] messageData = cryptoAgent.decryptMessage(parser.getMessageData());
        return messageData;
    }

    /**
     * Decrypts the persisted state and deserializes it with the configured serializer.
     */
    private AuthPersistence.OAuthState parseAndValidatePersistedAuthState(byte[] persisted) throws SerializedParamMismatchException, InvalidProtocolBufferException {
        // _serializer must be set before this runs. The code grant builder calls
        // createSerializer() before baseBuild() for this reason.
        byte[] message = unwrapAndDecryptPersistedAuthState(persisted, _cryptoAgent);
        return _serializer.deserializeAuthState(message);
    }

    /**
     * Provide read access to the configured clientId.
     *
     * @return non-null clientId string
     */
    protected String clientId() {
        return _clientId;
    }

    /**
     * Provide read access to the configured clientSecret.
     *
     * @return null or client secret string
     */
    protected String clientSecret() {
        return _clientSecret;
    }

    /**
     * Provide read access to the requested token URI.
     *
     * @return non-null token uri
     */
    protected String tokenUri() {
        return _tokenUri;
    }

    /**
     * Provide read access to the configured revocation endpoint.
     *
     * @return non-null revoke uri
     */
    protected String revokeUri() {
        return _revokeUri;
    }

    /**
     * Provide read access to the requested scopes set.
     *
     * @return non-null scopes set
     */
    protected String[] scopes() {
        return _scopes;
    }

    /**
     * @return Provide read access to the configured clientAuthentication.
     */
    protected HttpExecuteInterceptor clientAuthentication() {
        return _clientAuthentication;
    }

    /**
     * @return Provide read access to the configured accessMethod.
     */
    protected Credential.AccessMethod accessMethod() {
        return _accessMethod;
    }

    /**
     * @return Provide read access to the configured tokenAgentFactory.
     */
    protected ITokenAgentFactory tokenAgentFactory() {
        return _tokenAgentFactory;
    }

    /**
     * @return Provide read access to the configured cryptoAgent.
     */
    protected IPersistCryptoAgent cryptoAgent() {
        return _cryptoAgent;
    }

    /**
     * @return Provide read access to the configured serializer.
     */
    protected IAuthStateSerializer serializer() {
        return _serializer;
    }

    /**
     * Provide read access to the configured callback executor
     *
     * @return non-null callback executor
     */
    protected Executor callbackExecutor() {
        return _callbackExecutor;
    }

    /**
     * Provide read access to the configured OffThread Executor
     *
     * @return non-null OffThread Executor
     */
    protected Executor offThreadExecutor() {
        return _offThreadExecutor;
    }

    /**
     * Provide read access to the configured transport
     *
     * @return non-null transport
     */
    protected com.google.api.client.http.HttpTransport transport() {
        return _transport;
    }

    /**
     * Provide read access to the configured json factory
     *
     * @return non-null json factory
     */
    protected JsonFactory jsonFactory() {
        return _jsonFactory;
    }

    /**
     * @return the persistedState
     */
    protected AuthPersistence.OAuthState persistedState() {
      // Null when no state was supplied, or when the supplied state could not be restored.
      return _persistedState;
    }

    /**
     * Indicates that valid saved state must be provided.  If false, the Auth.Builder will create a new auth credential.
     * @see #setRequiresValidPersistedState(boolean)
     *
     * @return true if the Auth.Builder should fail
     */
    protected boolean requiresValidPersistedState() {
        return _requiresValidPersistedState;
    }

    /**
     * Set the serializer to be provided to the auth agent for deserialization of invariant data.
     *
     * @param serializer to be registered with the auth agent
     *
     * @return the builder
     */
    IDerivedAuthBuilder setSerializer(IAuthStateSerializer serializer) {
        _serializer = serializer;
        return _this();
    }

    /**
     * Indicates whether the Auth.Builder is required to construct an Auth.Agent from existing valid saved state.  This
     * must be set to true when restoring from application-specific storage, as the Auth.Builder has no intrinsic way to
     * know which redirect URI or resource URI was associated with the saved state.  When true, and saved state can not be
     * deserialized, will fail.  When false and a saved state can not be deserialized, a new authentication process will
     * be started as if no saved state was provided.
     *
     * @param requires as defined
     *
     * @return the builder
     */
    IDerivedAuthBuilder setRequiresValidPersistedState(boolean requires) {
        _requiresValidPersistedState = requires;
        return _this();
    }

    /** How the bearer token is presented to the resource. */
    protected enum ResourceAccessMethod {
        AUTHORIZATION_HEADER,
        FORM_ENCODED_BODY,
        QUERY_PARAMETER
    }

    /**
     * Defaults used when no setter is called: HTTP Basic client authentication, the bearer token
     * in the Authorization header, HttpURLConnection transport and Gson.
     */
    private ClientAuthenticationMethod _clientAuthMethod = ClientAuthenticationMethod.BASIC_AUTHENTICATION;
    private ResourceAccessMethod _resAccessMethod = ResourceAccessMethod.AUTHORIZATION_HEADER;
    private HttpTransport _httpTransport = HttpTransport.HttpURLConnection;
    private JsonProcessor _jsonProcessor = JsonProcessor.chooseGson();
    private JsonFactory _jsonFactory;
    private IPersistCryptoAgent _cryptoAgent;
    private byte[] _persisted;
    private AuthPersistence.OAuthState _persistedState;
    private IAuthStateSerializer _serializer;
    /**
     * False by default, so unreadable persisted state falls back to a fresh authorization unless
     * this is set.
     */
    private boolean _requiresValidPersistedState;

    private String _clientId;
    private String _clientSecret;
    private String _tokenUri;
    private String _revokeUri;
    private String[] _scopes;
    private HttpExecuteInterceptor _clientAuthentication;
    private Credential.AccessMethod _accessMethod;
    private ITokenAgentFactory _tokenAgentFactory;
    private Executor _callbackExecutor;
    private Executor _offThreadExecutor;
    private com.google.api.client.http.HttpTransport _transport;
}
