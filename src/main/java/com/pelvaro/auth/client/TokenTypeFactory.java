package com.pelvaro.auth.client;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;
import com.google.api.client.auth.oauth2.TokenResponse;

/**
 * Maps scheme names and persisted scheme values to token types; only Bearer and User are
 * supported.
 */
final class TokenTypeFactory
{
    /**
     * Use this to create a token type of the indicated scheme.
     *
     * @param scheme must be a valid authentication scheme name; compared
     *          ignoring case.
     * @return throws IllegalArgumentException if no token can be created
     */
    static ITokenType
    createTokenTypeForScheme(
        String  scheme)
    {
        final ITokenType    tokenType;
        // A null scheme throws NullPointerException here, not IllegalArgumentException.
        if (scheme.equalsIgnoreCase("Bearer"))
        {
            tokenType = new BearerTokenType();
        }
        else if (scheme.equalsIgnoreCase("User"))
        {
            tokenType = new UserTokenType();
        }
        else
        if (scheme.equalsIgnoreCase("MAC"))
        {
            // MAC is recognized but rejected with its own message, so logs tell it apart from an
            // unknown name.
            throw new IllegalArgumentException("Unsupported auth scheme " + scheme);
        }
        else
        {
            throw new IllegalArgumentException("Unexpected auth scheme " + scheme);
        }
        return tokenType;
    }

    /**
     * Use this to create a token type of the indicated scheme.
     *
     * @return throws IllegalArgumentException if no token type can be created
     */
    static ITokenType
    createTokenTypeForScheme(
        AuthPersistence.AccessInfo.AuthScheme   scheme)
    {
        final ITokenType    tokenType;
        // A null scheme throws NullPointerException at the switch; MAC and unknown values get
        // distinct messages, as in the string form.
        switch (scheme)
        {
        case eSchemeBearer:
            tokenType = new BearerTokenType();
            break;
        case eSchemeUser:
            tokenType = new UserTokenType();
            break;
        case eSchemeMAC:
            throw new IllegalArgumentException("Unsupported auth scheme " + scheme);
        default:
            throw new IllegalArgumentException("Unexpected auth scheme " + scheme);
        }
        return tokenType;
    }

    /**
     * Use this to create a token type of the appropriate scheme for the
     * indicated token response.
     *
     * @param response must have a non-null .getTokenType().
     * @return throws IllegalArgumentException if no token type can be
     *          created
     */
    static ITokenType
    createTokenTypeFor(
        TokenResponse   response)
    {
        // A null token type in the response leads to NullPointerException, not
        // IllegalArgumentException; the name is matched ignoring case.
        return createTokenTypeForScheme(
            response.getTokenType());
    }

    /**
     * Use this to create a token type of the appropriate scheme for the
     * indicated access info.
     *
     * @return throws IllegalArgumentException if no token type can be
     *          created
     */
    static ITokenType
    createTokenTypeFor(
        AuthPersistence.AccessInfo  accessInfo)
    {
        return createTokenTypeForScheme(
            accessInfo.getAuthScheme());
    }

    /**
     * Use this to create a token type of the appropriate scheme for the
     * indicated persisted state.
     *
     * @return throws IllegalArgumentException if no token type can be
     *          created
     */
    static ITokenType
    createTokenTypeFor(
        AuthPersistence.OAuthState  state)
    {
        // Delegates through the access info, so both persisted forms share one mapping.
        return createTokenTypeFor(
            state.getAccessInfo());
    }

    /**
     * Implementation
     */

    private
    TokenTypeFactory()
    {
        // prevent instantiation
    }
}
