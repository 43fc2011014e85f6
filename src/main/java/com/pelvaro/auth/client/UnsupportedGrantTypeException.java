package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response contained an OAuth
 * unsupported_grant_type error.
 */
public class UnsupportedGrantTypeException extends AuthorizationFailureException
{
    public
    UnsupportedGrantTypeException(
        String  errorDescription)
    {
        // Sets no error code here; callers tell this failure apart by its type.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
