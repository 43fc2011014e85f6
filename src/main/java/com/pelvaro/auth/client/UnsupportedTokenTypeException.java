package com.pelvaro.auth.client;

/**
 * Exception used to indicate that a response to a token request
 * was received, but that the response specified a token type that
 * the authorizer doesn't understand.
 */
public class UnsupportedTokenTypeException extends AuthorizationFailureException
{
    public
    UnsupportedTokenTypeException(
        String  errorDescription)
    {
        // The description is passed up unchanged; no error code is assigned here.
        super(errorDescription);
    }

    private static final long  serialVersionUID = 1L;
}
