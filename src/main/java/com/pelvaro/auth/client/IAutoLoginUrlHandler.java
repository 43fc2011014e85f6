package com.pelvaro.auth.client;

/**
 * Both outcomes echo the destination URL passed to requestAutoLoginUrl. One handler can thus tell
 * apart several outstanding requests.
 */
public interface IAutoLoginUrlHandler
{
    /**
     * Called when an auto-login URL was retrieved.
     *
     * @param destUrl the destination URL passed to
     *             {@link IAuthUtility#requestAutoLoginUrl(IHttpAuthorizer, String, String, IAutoLoginUrlHandler)}
     *             by the implementing application.
     *
     * @param autoLoginUrl a URL which, when opened in a web view,
     *             will establish a "traditional", cookie-based login
     *             session with the remote web site at <tt>destUrl</tt>.
     */
    public void onSuccess(String destUrl, String autoLoginUrl);

    /**
     * Called when an auto-login URL was not retrieved.
     *
     * @param destUrl the destination URL passed to
     *             {@link IAuthUtility#requestAutoLoginUrl(IHttpAuthorizer, String, String, IAutoLoginUrlHandler)}
     *             by the implementing application.
     *
     * @param failure a non-null failure.  This can indicate an authorization
     *             failure or an enclosed inner exception.
     */
    public void onFailure(String destUrl, Throwable failure);
}
