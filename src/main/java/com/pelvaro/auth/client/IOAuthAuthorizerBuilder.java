package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.IPersistCryptoAgent;

import java.net.URISyntaxException;
import java.util.concurrent.Executor;

/**
 * The main definition of and interface to a builder able to construct
 * {@link IHttpAuthorizer} objects.
 *
 * <p>Instances are generally constructed from factory methods in
 * {@link HttpAuthProvider}
 * <ul>
 *  <li>{@link HttpAuthProvider#createOAuthPasswordAuthorizerBuilder}
 *  <li>{@link HttpAuthProvider#createOAuthCodeGrantAuthorizerBuilder}
 * </ul>
 *
 * <p><strong>Clients should not implement this interface.</strong>
 *
 */
public interface IOAuthAuthorizerBuilder<TDerivedAuthBuilder extends IOAuthAuthorizerBuilder<?>>
{
    /**
     * How the client identifier reaches the token endpoint: in a basic authorization header or as
     * request parameters. Every setter of this interface returns TDerivedAuthBuilder, the
     * builder's own subtype. Chained calls therefore keep access to subtype setters, as
     * HttpAuthProvider does when it mixes setCodeGrantSource or setCredentialsSource with common
     * setters in one chain. URI setters validate at once and throw, so a builder that returned
     * normally holds only accepted URIs.
     */
    public enum ClientAuthenticationMethod {
        /** Will put credentials in a basic authorization header. */
        BASIC_AUTHENTICATION,
        /** Will put credentials in HTTP request parameters. */
        CLIENT_PARAMETERS_AUTHENTICATION,
    };

    /**
     * Informs OAuth endpoint of security requirements when requesting and
     * retrieving tokens from the endpoint.  This method can be set to either
     * send request parameters or supply the parameters in a basic authentication
     * header.
     *
     * @param method either
     *             {@link IOAuthAuthorizerBuilder.ClientAuthenticationMethod#CLIENT_PARAMETERS_AUTHENTICATION
     *              CLIENT_PARAMETERS_AUTHENTICATION} or
     *             {@link IOAuthAuthorizerBuilder.ClientAuthenticationMethod#BASIC_AUTHENTICATION
     *              BASIC_AUTHENTICATION}.
     *
     * @see &quot;OAuth 2.0&quot; RFC 6749.
     */
    TDerivedAuthBuilder setClientAuthenticationMethod(
            ClientAuthenticationMethod method);

    /**
     * @param transport a transport implementation mechanism to use for network
     *             I/O.
     */
    TDerivedAuthBuilder setHttpTransport(
            HttpTransport transport);

    /**
     * @param processor a JSON processing mechanism to use for this client.
     */
    TDerivedAuthBuilder setJsonProcessor(
            JsonProcessor processor);

    /**
     * An application-specific credential identifier for the application
     * with which a user is authorizing, as assigned to the application by the
     * server from which the authorizer is being retrieved.
     *
     * @param clientId is the identifier contained in the "client_id" request
     *                 parameter of  certain requests in the OAuth flow.
     */
    TDerivedAuthBuilder setClientId(String clientId);

    /**
     * Adds additional permission scopes to the list of those required.  The
     * strings serve as future communication between the authorizing end user,
     * the client application, and the server.
     *
     * @param scopes to add to the set of scopes that must be authorized.
     */
    TDerivedAuthBuilder setScopes(final String[] scopes);

    /**
     * Adds an additional permission scope to the list of those required.  The
     * strings serve as future communication between the authorizing end user,
     * the client application, and the server.
     *
     * @param scope to add to the set of scopes that must be authorized.
     */
    TDerivedAuthBuilder setScope(final String scope);

    /**
     * The token endpoint of an OAuth 2 server.
     *
     * @param uri the token endpoint URI.
     *
     * @throws InsecureSchemeUriException if the URI has an unallowed scheme.
     *
     * @throws URISyntaxException when supplied with an undesired token
     * endpoint form, such as one containing a fragment.
     *
     * @see &quot;The OAuth 2.0 Authorization Framework&quot; RFC 6749.
     */
    TDerivedAuthBuilder setTokenUri(String uri)
            throws InsecureSchemeUriException, URISyntaxException;

    /**
     * This is an optional method for servers which implement OAuth extensions
     * to revoke tokens.
     *
     * @param uri the revocation endpoint URI.
     *
     * @throws InsecureSchemeUriException if the URI has an unallowed scheme.
     *
     * @throws URISyntaxException when supplied with an undesired token
     * endpoint form, such as one containing a fragment.
     */
    TDerivedAuthBuilder setRevokeUri(String uri)
            throws InsecureSchemeUriException, URISyntaxException;

    /**
     * An instance of an {@link ITokenAgentFactory} implementation, used when
     * {@link IHttpAuthorizer#requestTokenAgent(IHttpTokenConsumer)} is called.
     *
     * @param factory an agent factory instance of the client's choosing.
     */
    TDerivedAuthBuilder setTokenAgentFactory(final ITokenAgentFactory factory);

    /**
     * An {@link java.util.concurrent.Executor Executor} instance
     * on which this authorization's callbacks are executed.
     *
     * @see #setOffThreadExecutor
     *
     * @param executor the executor running callbacks.
     */
    TDerivedAuthBuilder setCallbackExecutor(final Executor executor);

    /**
     * An {@link java.util.concurrent.Executor Executor} instance on which
     * networked authorization operations occur when an {@link
     * IHttpAuthorizer authorizer produced from this builder} is asynchronously
     * requested for user credentials.
     *
     * @param executor a client-provided thread pool for long-running new
     *                 authorization processes including refreshes.
     */
    TDerivedAuthBuilder setOffThreadExecutor(final Executor executor);

    /**
     * Sets the persistent state to be injected into your new authorizer for
     * previously typed <tt>TDerivedAuthBuilder</tt> types.
     *
     * @param authState is a state to be deserialized into the new authorizer.
     *        This value MUST have been obtained through
     *        {@link IHttpAuthorizer#getPersistentState()} by an authorizer
     *        constructed from this builder or compatible builder instances.
     */
    TDerivedAuthBuilder setPersistentState(final byte[] authState);

    /**
     * The agent protects the bytes produced by getPersistentState and must unwrap the bytes given
     * to setPersistentState. The same agent, or null both times, must be used to write and read a
     * given state, and it must also be passed to HttpAuthProvider.getPersistentStateType. That
     * method uses a NullPersistCryptoAgent when given null. A mismatched agent makes the state
     * unreadable there, and it is reported as InvalidPersistentStateException.
     */
    TDerivedAuthBuilder setCryptoAgent(IPersistCryptoAgent cryptoAgent);

    /**
     * Constructs a new authorizer.
     *
     * @return a running OAuth 2.0 handler for the given authorizer properties.
     *
     * @throws AuthorizerBuildException if the authorizer could not be built.
     */
    IHttpAuthorizer build() throws AuthorizerBuildException;
}
