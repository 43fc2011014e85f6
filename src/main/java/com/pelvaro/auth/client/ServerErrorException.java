package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response contained an OAuth server
 * error.
 */
public class ServerErrorException extends AuthorizationFailureException
{
    public
    ServerErrorException(
        String  errorDescription)
    {
        // Passes only the description up; the class type itself marks the failure as a server
        // error.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
