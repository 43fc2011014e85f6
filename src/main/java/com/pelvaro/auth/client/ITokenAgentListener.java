package com.pelvaro.auth.client;

/**
 * Listener for agents that encounter an error accessing their resource(s)
 */
interface ITokenAgentListener
{
    /**
     * Called when an {@link IHttpTokenAgent} fails to authorize calls to its
     * resources.
     *
     * @param agent the failed agent.
     */
    public void accessTokenFailed( IHttpTokenAgent agent );
}
