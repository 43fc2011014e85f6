package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.Credential;

/**
 * A base factory for token-based authentication agents.
 *
 * This factory implements the common behavior of a token-based
 * authorizer, which is then specialized via its member objects.
 */
public class TokenAgentFactory implements ITokenAgentFactory
{
    /**
     * API
     */

    protected IHttpTokenAgent
    create(
        Credential          credential,
        String[]            scopes,
        ITokenType          tokenType,
        ITokenAgentListener listener)
    {
        // Each setter only stores a field, so order is free; subclasses override createTokenAgent
        // to get the same setup on their own agent type.
        return createTokenAgent()
            .setCredential(credential)
            .setScopes(scopes)
            .setTokenType(tokenType)
            .setListener(listener);
    }

    /**
     * Virtuals
     */

    protected TokenAgent
    createTokenAgent()
    {
        return new TokenAgent();
    }
}
