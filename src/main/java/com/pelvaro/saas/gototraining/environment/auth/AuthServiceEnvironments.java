/*
 * Maps each Environment to the base URL of an authentication service; from looks it up by enum
 * identity rather than by label.
 */
package com.pelvaro.saas.gototraining.environment.auth;

import com.pelvaro.saas.gototraining.environment.Environment;

public enum AuthServiceEnvironments {
    LIVE(Environment.LIVE, "https://auth.vendor.example"),
    STAGE(Environment.STAGE, "http://auth-stage.internal.example"),
    RC(Environment.RC, "http://auth-rc.internal.example:80"),
    ED(Environment.ED, "http://auth-ed.internal.example:80"),
    MOCK_MODE(Environment.MOCK_MODE, "mock://");

    public Environment environment;
    public String url;

    AuthServiceEnvironments(Environment environment, String url) {
        this.environment = environment;
        this.url = url;
    }

    public static String from(Environment endpoint) {
        for (AuthServiceEnvironments data : AuthServiceEnvironments.values()) {
            // Identity comparison is enough because each enum constant exists once; the loop
            // returns the first entry in declaration order whose environment is the argument.
            if (data != null && data.environment != null && data.environment == endpoint) {
                return data.url;
            }
        }
        // A null argument matches no entry and yields the mock URL, not LIVE's.
        return MOCK_MODE.url;
    }
}
