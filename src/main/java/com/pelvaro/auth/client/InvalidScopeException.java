package com.pelvaro.auth.client;

/** The supplied scope is invalid or a superset of the originally granted scope. */
public class InvalidScopeException extends AuthorizationFailureException
{
    /**
     * Only a description is passed. Unlike InvalidTokenException, no error code string is given.
     */
    public InvalidScopeException(String errorDescription)
    {
        super( errorDescription );
    }

    private static final long serialVersionUID = 1L;
}
