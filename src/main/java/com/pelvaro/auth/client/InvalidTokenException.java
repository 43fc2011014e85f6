/*
 * Authorization failure always tagged with the invalid_token error code; without a description, it
 * supplies a default telling callers to retry with a new token agent.
 */
package com.pelvaro.auth.client;

/**
 * The supplied token is invalid or expired.
 */
public class InvalidTokenException extends AuthorizationFailureException
{
    public InvalidTokenException()
    {
        super( "invalid_token", "expired or revoked token; retry with a new token agent" );
    }

    public InvalidTokenException(String errorDescription)
    {
        super( "invalid_token", errorDescription );
    }

    private static final long serialVersionUID = 1L;
}
