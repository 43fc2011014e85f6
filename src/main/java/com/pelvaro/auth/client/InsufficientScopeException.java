/*
 * Authorization failure whose only state is the server's error description, handed to the base.
 */
package com.pelvaro.auth.client;

public class InsufficientScopeException extends AuthorizationFailureException
{
    public InsufficientScopeException(String errorDescription)
    {
        super( errorDescription );
    }

    private static final long serialVersionUID = 1L;
}
