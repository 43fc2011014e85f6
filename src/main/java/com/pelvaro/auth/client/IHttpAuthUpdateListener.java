package com.pelvaro.auth.client;

/**
 * Informs client code of an underlying authorization state change.
 */
public interface IHttpAuthUpdateListener
{
    /**
     * Called when the authorizer's underlying credential change.
     *
     * @param authorizer the logged in authorizer updated by its internal
     *          processes.  Calling {@link IHttpAuthorizer#requestTokenAgent}
     *          to retrieve an agent with the new credentials.
     */
    public void handleAuthUpdate(final IHttpAuthorizer authorizer);
}
