/*
 * Authorization failure holding only the error description, passed straight to its base
 * constructor.
 */
package com.pelvaro.auth.client;

public class InvalidGrantException extends AuthorizationFailureException
{
    public InvalidGrantException(String errorDescription)
    {
        super( errorDescription );
    }

    private static final long serialVersionUID = 1L;
}
