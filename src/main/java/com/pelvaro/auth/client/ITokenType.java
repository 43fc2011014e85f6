package com.pelvaro.auth.client;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Constructs handlers for the different token types of user account credentials
 * the library recognizes.
 */
interface ITokenType
{
    /**
     * The string representing the token in an HTTP Authorization header.
     * For generic access by {@link IHttpTokenAgent#getAuthorizationHeaderValue}
     * implementations and 401 challenges against them.
     */
    public String scheme();

    /**
     * Inspects the parsed parameters of a <tt>WWW-Authenticate</tt> header value.
     *
     * @param challengeParameters the parsed challenge parameters.
     * @throws AuthorizationFailureException when the challenge indicates an
     *         authorization failure.
     */
    public void inspectResponseAuthHeader(
            AuthHeaderValueParser challengeParameters)
                    throws AuthorizationFailureException;

    /**
     * Converts a persisted auth state representing this token type into a credential.
     *
     * @param state holds our fully related parameters.
     * @param builder a builder in which the final return object is constructed.
     * @return the constructed credential.
     * @throws InvalidProtocolBufferException if the persisted data cannot be parsed.
     */
    public Credential createCredential(
            AuthPersistence.OAuthState state,
            Credential.Builder builder) throws InvalidProtocolBufferException;

    /**
     * Converts a token response into a credential.
     *
     * @param tokenResponse the token response.
     * @param builder a builder in which the final return object is constructed.
     * @return the constructed credential.
     */
    public Credential createCredential(
            TokenResponse tokenResponse,
            Credential.Builder builder);

    /**
     * Gets the <tt>Authorization</tt> header value of an active credential
     * for a given URI and verb.
     */
    public String getAuthorizationHeaderValue(
            String uri,
            String verb,
            Credential credential)
                    throws RequestNotInitializedException;

    /**
     * Extracts token serialization data from a credential suitable for
     * reconstruction into a successor authorizer.
     *
     * @param credential an active credential.
     * @return the access information to be persisted.
     */
    public AuthPersistence.AccessInfo persistAccessInfo(
            Credential credential);
}
