package com.pelvaro.auth.client;

/**
 * Implemented by the application and registered through setCodeGrantSource. The redirect URI it
 * receives is the one used with the grant request.
 */
public interface IOAuthCodeGrantSource
{
    /**
     * Requests that the application acquire an OAuth authorization code,
     * typically by showing the server's authorization content to the user.
     * Navigations and failures are reported through <tt>consumer</tt>.
     *
     * @param redirectUri is the redirect URI used with the authorization
     *             grant request.
     *
     * @param consumer is the callback consumer through which the application
     *             reports the progress of the grant acquisition.
     */
    public void requestAuthorizationCode(
            String redirectUri,
            IOAuthCodeGrantConsumer consumer);
}
