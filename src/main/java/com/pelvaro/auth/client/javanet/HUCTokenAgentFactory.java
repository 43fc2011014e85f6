/*
 * Factory hook that supplies the HttpURLConnection-based token agent whenever TokenAgentFactory
 * creates an agent.
 */
package com.pelvaro.auth.client.javanet;

import com.pelvaro.auth.client.TokenAgent;
import com.pelvaro.auth.client.TokenAgentFactory;

public class HUCTokenAgentFactory extends TokenAgentFactory
{
	protected TokenAgent createTokenAgent()
	{
		return new HUCTokenAgent();
	}
}
