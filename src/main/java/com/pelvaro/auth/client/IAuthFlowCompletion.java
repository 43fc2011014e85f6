package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.TokenResponse;

/**
 * This interface is used implicitly and not seen by the authorization user
 * application.
 *
 * <p>Instances of this interface are passed to
 * {@link IOAuthInitialFlowFactory#createInitialFlow} when creating the first
 * authorization phase to be executed. Any given flow may choose to call
 * into another, or may declare an authorization failure or success and allow
 * the next higher flow in the call stack to be activated.
 *
 */
interface IAuthFlowCompletion
{
    /**
     * Notifies completion of the authorization flow's attempt to acquire
     * credentials for access to any current or specific future scope.
     *
     * @param x if an authorization failure occurred.
     */
    public void handleAuthFailure(Exception x);

    /**
     * Notifies success of the authorization flow's attempt to acquire
     * credentials for access to any current or specific future scope.
     *
     * @param credential a <tt>non-null</tt> credential for access to the
     *        same scopes as the <tt>parent</tt> authorizer.
     */
    public void handleAuthSuccess(TokenResponse credential);
}
