package com.pelvaro.auth.client;

/**
 * This interface is used implicitly and not seen by the authorization user
 * application.
 *
 * <p>An internal conduit for passing various, currently different
 * constructions of the client authentication flow into the main dispatch
 * position.
 */
interface IOAuthInitialFlowFactory
{
    /** Instantiates a new authorization flow. */
    public IAuthorizationFlow createInitialFlow(IAuthFlowCompletion flowCompletion);
}
