/*
 * Maps each Environment to a webinar broker base URL. from looks the URL up by enum identity, the
 * same way AuthServiceEnvironments does.
 */
package com.pelvaro.saas.gototraining.environment.broker;

import com.pelvaro.saas.gototraining.environment.Environment;

public enum WebinarBrokerEnvironments {
    LIVE(Environment.LIVE, "https://broker.vendor.example"),
    STAGE(Environment.STAGE, "https://broker-stage.vendor.example"),
    RC(Environment.RC, "https://broker-rc.vendor.example"),
    ED(Environment.ED, "https://broker-ed.vendor.example"),
    MOCK_MODE(Environment.MOCK_MODE, "mock://");

    public Environment environment;
    public String url;

    WebinarBrokerEnvironments(Environment environment, String url) {
        this.environment = environment;
        this.url = url;
    }

    public static String from(Environment endpoint) {
        for (WebinarBrokerEnvironments data : WebinarBrokerEnvironments.values()) {
            // Each Environment is paired with exactly one constant here, so the first match is the
            // only match.
            if (data != null && data.environment != null && data.environment == endpoint) {
                return data.url;
            }
        }
        // Null or unmatched input gives the mock URL, not the LIVE broker.
        return MOCK_MODE.url;
    }
}
