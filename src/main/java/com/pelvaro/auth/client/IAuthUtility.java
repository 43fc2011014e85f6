package com.pelvaro.auth.client;

/**
 * A common authentication utility interface.  A utility may be used to construct
 * URLs that, if opened in a browser tab, a web view, or just logged to the
 * screen, can be used to establish a "traditionally" logged in session (e.g. with
 * cookies) with a remote website.
 */
public interface IAuthUtility
{
    /**
     * Retrieves a URL which, if returned and then opened in a browser tab or a
     * web view, will establish a logged in session in that context with a destination
     * website at <tt>destUri</tt>.
     *
     * @param grant a credential representing a properly authorized session in
     *             accordance with the OAuth 2 specification.
     *
     * @param destUri the URI of the ultimate destination for the newly established
     *             login session.
     *
     * @param redirectUri the application's callback URI for a new login session.
     *
     * @param handler an instance of {@link IAutoLoginUrlHandler} which will
     *             receive the resulting auto-login URI, which when opened
     *             in a web view leads to <tt>destUri</tt> within
     *             an established login session.
     */
    public void requestAutoLoginUrl(
            final IHttpAuthorizer grant,
            final String destUri,
            final String redirectUri,
            final IAutoLoginUrlHandler handler);
}
