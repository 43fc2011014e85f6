package com.pelvaro.auth.client;

/**
 * A token agent factory supplied by the user application through
 * {@link IOAuthAuthorizerBuilder#setTokenAgentFactory(ITokenAgentFactory)}.
 */
public interface ITokenAgentFactory
{
}
