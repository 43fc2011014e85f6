package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.IPersistCryptoAgent;
import com.pelvaro.auth.client.persist.NullPersistCryptoAgent;
import com.pelvaro.auth.client.persist.SerializedParamMismatchException;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.protobuf.InvalidProtocolBufferException;

import java.net.URISyntaxException;
import java.util.concurrent.Executor;

/**
 * Static factory for authorizer builders; it is never instantiated.
 */
public final class HttpAuthProvider
{
    /**
     * A choice of credential types where there is more than one available for
     * persistent state obtained from a given authorizer.
     *
     * @see #getPersistentStateType(byte[], IPersistCryptoAgent)
     */
    public enum AuthPersistType
    {
        /** @see IOAuthPasswordAuthorizerBuilder */
        eAuthPassword,
        /** @see IOAuthCodeGrantAuthorizerBuilder */
        eAuthCodeGrant,
    }

    /**
     * @param clientId is the application identifier to place in the "client_id"
     *                 request parameter.
     *
     * @param grantUri is a valid OAuth grant endpoint URI.
     *
     * @param tokenUri is a valid OAuth token endpoint URI.
     *
     * @param redirectUri is the desired redirection URI.
     *
     * @param tokenAgentFactory an {@link ITokenAgentFactory} instance to be used to
     *                 construct an {@link IHttpTokenAgent token agent} after a
     *                 successful authorization.
     *
     * @param codeGrantSource the source from which authorization codes are
     *                 requested.
     *
     * @param offThreadExecutor an {@link java.util.concurrent.Executor Executor}
     *                 on which networked authorization operations occur.
     *
     * @return a preinitialized {@link IOAuthCodeGrantAuthorizerBuilder} instance.
     *
     * @throws InsecureSchemeUriException if a URI has an unallowed scheme.
     * @throws URISyntaxException if a URI is malformed.
     */
    public static IOAuthCodeGrantAuthorizerBuilder createOAuthCodeGrantAuthorizerBuilder(
            final String clientId,
            final String grantUri,
            final String tokenUri,
            final String redirectUri,
            final ITokenAgentFactory tokenAgentFactory,
            final IOAuthCodeGrantSource codeGrantSource,
            final Executor offThreadExecutor)
                    throws InsecureSchemeUriException, URISyntaxException
    {
        // Each setter returns the builder, so the chain stops at the first URI that fails
        // validation and nothing is returned. Here the grant URI is checked before the redirect
        // URI, and the redirect URI before the token URI.
        return new OAuthCodeGrantAuthorizerBuilder()
                .setCodeGrantSource(codeGrantSource)
                .setGrantUri(grantUri)
                .setRedirectUri(redirectUri)
                .setTokenUri(tokenUri)
                .setClientId(clientId)
                .setTokenAgentFactory(tokenAgentFactory)
                .setOffThreadExecutor(offThreadExecutor);
    }

    /**
     * @param clientId is the application identifier to place in the "client_id"
     *                 request parameter.
     *
     * @param grantUri is a valid OAuth grant endpoint URI.
     *
     * @param tokenUri is a valid OAuth token endpoint URI.
     *
     * @param redirectUri is the desired redirection URI.
     *
     * @param authCode is an authorization code for a previously authorized
     *                 set of scopes.
     *
     * @param tokenAgentFactory an {@link ITokenAgentFactory} instance to be used to
     *                 construct an {@link IHttpTokenAgent token agent} after a
     *                 successful authorization.
     *
     * @param offThreadExecutor an {@link java.util.concurrent.Executor Executor}
     *                 on which networked authorization operations occur.
     *
     * @return a preinitialized {@link IOAuthCodeGrantAuthorizerBuilder} instance.
     *
     * @throws InsecureSchemeUriException if a URI has an unallowed scheme.
     * @throws URISyntaxException if a URI is malformed.
     */
    public static IOAuthCodeGrantAuthorizerBuilder createOAuthCodeGrantAuthorizerBuilder(
            final String clientId,
            final String grantUri,
            final String tokenUri,
            final String redirectUri,
            final String authCode,
            final ITokenAgentFactory tokenAgentFactory,
            final Executor offThreadExecutor)
                    throws InsecureSchemeUriException, URISyntaxException
    {
        // No code grant source is set here. The supplied code stands in for asking the
        // application, and URIs are checked in the order grant, token, redirect.
        return new OAuthCodeGrantAuthorizerBuilder()
                .setClientId(clientId)
                .setGrantUri(grantUri)
                .setTokenUri(tokenUri)
                .setRedirectUri(redirectUri)
                .setGrantCode(authCode)
                .setTokenAgentFactory(tokenAgentFactory)
                .setOffThreadExecutor(offThreadExecutor);
    }

    /**
     * @param clientId is the application identifier to place in the "client_id"
     *                 request parameter.
     *
     * @param tokenUri is a valid OAuth token endpoint URI.
     *
     * @param tokenAgentFactory an {@link ITokenAgentFactory} instance to be used to
     *                 construct an {@link IHttpTokenAgent token agent} after a
     *                 successful authorization.
     *
     * @param credentialsSource the source from which user credentials are
     *                 requested.
     *
     * @param offThreadExecutor an {@link java.util.concurrent.Executor Executor}
     *                 on which networked authorization operations occur.
     *
     * @return IOAuthPasswordAuthorizerBuilder to construct an
     *                 {@link IOAuthPasswordAuthorizerBuilder}.
     *
     * @throws InsecureSchemeUriException if a URI has an unallowed scheme.
     * @throws URISyntaxException if a URI is malformed.
     */
    public static IOAuthPasswordAuthorizerBuilder createOAuthPasswordAuthorizerBuilder(
            final String clientId,
            final String tokenUri,
            final ITokenAgentFactory tokenAgentFactory,
            final IHttpCredentialsSource credentialsSource,
            final Executor offThreadExecutor)
                    throws InsecureSchemeUriException, URISyntaxException
    {
        // The password flow needs only a token URI; no grant or redirect URI is set.
        return new OAuthPasswordAuthorizerBuilder()
                .setCredentialsSource(credentialsSource)
                .setTokenUri(tokenUri)
                .setClientId(clientId)
                .setTokenAgentFactory(tokenAgentFactory)
                .setOffThreadExecutor(offThreadExecutor);
    }

    /**
     * Determines which kind of credentials are persisted in state received
     * from an authorizer obtained from one of the different
     * {@link #createOAuthCodeGrantAuthorizerBuilder(String, String, String, String, ITokenAgentFactory, IOAuthCodeGrantSource, Executor) credentials}
     * {@link #createOAuthPasswordAuthorizerBuilder(String, String, ITokenAgentFactory, IHttpCredentialsSource, Executor) objects}
     * in this factory class.
     *
     * @param persistentState from a prior
     *        {@link IHttpAuthorizer#getPersistentState() retrieval}.
     *
     * @param cryptoAgent is a potentially null crypto agent used by the
     *        application to protect persisted state. It MUST be the same agent
     *        which was passed to
     *        {@link IOAuthAuthorizerBuilder#setCryptoAgent(IPersistCryptoAgent)}.
     *
     * @return persisted state as an {@link AuthPersistType} value.
     *
     * @throws InvalidPersistentStateException if the state cannot be read.
     */
    public static AuthPersistType getPersistentStateType(
            final byte[] persistentState,
            IPersistCryptoAgent cryptoAgent)
                    throws InvalidPersistentStateException
    {
        try {
            // A null agent is replaced with a NullPersistCryptoAgent. State written with no agent
            // can therefore be read by passing null, but state written with a real agent cannot.
            cryptoAgent = cryptoAgent != null ? cryptoAgent : new NullPersistCryptoAgent();

            // The bytes must be unwrapped and decrypted before the protobuf parse. A wrong agent
            // fails here with SerializedParamMismatchException.
            final byte[] decrypted = OAuthAuthorizerBuilder.unwrapAndDecryptPersistedAuthState(
                    persistentState, cryptoAgent);

            // Malformed or truncated bytes throw InvalidProtocolBufferException, which is reported
            // below as unreadable state.
            final AuthPersistence.OAuthState protoState = AuthPersistence.OAuthState.parseFrom(decrypted);

            final AuthPersistence.OAuthState.AuthType protoAuthType = protoState.getAuthType();

            // Any auth type without a case here falls through to the exception below instead of
            // returning a value.
            switch (protoAuthType)
            {
            case eAuthPassword:
                return AuthPersistType.eAuthPassword;

            case eAuthCodeGrant:
                return AuthPersistType.eAuthCodeGrant;
            }

            // The message includes the unrecognized type so the stored state can be diagnosed.
            throw new InvalidPersistentStateException(
                    String.format("Unknown persisted authorization type %s", protoAuthType));
        }
        catch (final InvalidProtocolBufferException x) {
            throw new InvalidPersistentStateException(x);
        }
        catch (final SerializedParamMismatchException x)
        {
            // Easily caused by swapping crypto agents or supplying the wrong type.
            throw new InvalidPersistentStateException(x);
        }
    }

    // We don't ever create an instance.
    private HttpAuthProvider() {}
}
