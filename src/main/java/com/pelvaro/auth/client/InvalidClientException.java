/*
 * Authorization failure holding only the error description, passed straight to its base
 * constructor.
 */
package com.pelvaro.auth.client;

public class InvalidClientException extends AuthorizationFailureException
{
    public InvalidClientException(String errorDescription)
    {
        super( errorDescription );
    }

    private static final long serialVersionUID = 1L;
}
