package com.pelvaro.auth.client;

/**
 * This interface is used implicitly and not seen by the authorization user
 * application.
 *
 * <p>An internal conduit for passing various, currently different
 * constructions of the client authentication flow into the main dispatch
 * position.
 */
interface IOAuthRefreshFlowFactory
{
    /** Instantiates a new authorization flow. */
    public IAuthorizationFlow createRefreshFlow(
            String refreshToken);
}
