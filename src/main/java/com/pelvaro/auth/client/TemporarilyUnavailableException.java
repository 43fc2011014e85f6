package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response contained an OAuth
 * temporarily_unavailable error.
 */
public class TemporarilyUnavailableException extends AuthorizationFailureException
{
    public
        TemporarilyUnavailableException(
            String  errorDescription)
    {
        // Only the description is passed on; no error code is set by this constructor.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
