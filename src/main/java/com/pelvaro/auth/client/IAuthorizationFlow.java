package com.pelvaro.auth.client;

/**
 * An abstract authorization flow interface.
 * <p>
 * This interface is used implicitly and not seen by the authorization user
 * application.
 *
 * <p>Instances of subtypes of this interface are created by
 * {@link IOAuthInitialFlowFactory} and {@link IOAuthRefreshFlowFactory}
 * implementations. Any given flow may choose to call into another, or may
 * declare an authorization failure or success and allow the next higher flow
 * in the call stack to be activated.
 *
 */
interface IAuthorizationFlow
{
    /**
     * Commands the concrete implementer of this interface to activate, but not
     * necessarily await completion of, its full scope of authorization operations.
     */
    public void activate();
}
