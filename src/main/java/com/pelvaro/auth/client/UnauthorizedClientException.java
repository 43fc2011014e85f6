package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response contained an OAuth
 * unauthorized_client error.
 */
public class UnauthorizedClientException extends AuthorizationFailureException
{
    public
    UnauthorizedClientException(
        String  errorDescription)
    {
        // The description goes to the base class; the type alone marks unauthorized_client.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
