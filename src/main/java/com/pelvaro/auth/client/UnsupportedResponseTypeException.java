package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response contained an OAuth
 * unsupported_response_type error.
 */
public class UnsupportedResponseTypeException extends AuthorizationFailureException
{
    public
    UnsupportedResponseTypeException(
        String  errorDescription)
    {
        // Only the response's description is kept; the type stands for unsupported_response_type.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
