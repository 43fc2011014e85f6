package com.pelvaro.auth.client;

/**
 * Exception used to indicate that refresh token was absent in the last
 * token response from the authorization server.
 */
public class RefreshTokenAbsentException extends AuthorizationFailureException
{
    public
    RefreshTokenAbsentException(
        String  errorDescription)
    {
        super(errorDescription);
        // Fixed error code, set after super(), so every instance carries refresh_unavailable
        // whatever the description.
        setError("refresh_unavailable");
    }

    private static final long  serialVersionUID = 1L;
}
