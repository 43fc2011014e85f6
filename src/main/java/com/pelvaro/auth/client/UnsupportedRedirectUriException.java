package com.pelvaro.auth.client;

/**
 * An exception used to indicate that the authorizer could not be built
 * because the redirect URI cannot be navigated to by a browser.
 */
public class UnsupportedRedirectUriException extends AuthorizerBuildException
{
    protected
    UnsupportedRedirectUriException(
        Throwable   cause)
    {
        // The message is fixed; any detail about the failure comes only from the wrapped cause.
        super("The redirect URI is unsupported; a browser cannot navigate to such a URI", cause);
    }

    private static final long  serialVersionUID = 1L;
}
