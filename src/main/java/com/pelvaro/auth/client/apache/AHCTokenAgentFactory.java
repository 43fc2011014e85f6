package com.pelvaro.auth.client.apache;

import com.pelvaro.auth.client.TokenAgent;
import com.pelvaro.auth.client.TokenAgentFactory;

/**
 * 
 * Factory returning a TokenAgent for Apache HttpClient requests.
 * 
 */
public class AHCTokenAgentFactory extends TokenAgentFactory {

    /**
     * Each call returns a new agent, so no agent is shared between calls.
     */
    protected TokenAgent createTokenAgent() {
        return new AHCTokenAgent();
    }
}
