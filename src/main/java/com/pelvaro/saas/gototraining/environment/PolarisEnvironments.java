/*
 * Maps each Environment to a telemetry reporting URL; from finds the URL by comparing the
 * environment's display label, ignoring case.
 */
package com.pelvaro.saas.gototraining.environment;

public enum PolarisEnvironments {
    LIVE(Environment.LIVE, "https://telemetry.vendor.example/reportEvent"),
    STAGE(Environment.STAGE, "https://telemetry-stage.vendor.example/reportEvent"),
    RC(Environment.RC, "https://telemetry-rc.dev.example/reportEvent"),
    ED(Environment.ED, "https://telemetry-ed.dev.example/reportEvent"),
    MOCK_MODE(Environment.MOCK_MODE, "https://mock-url");

    public Environment environment;
    public String url;

    PolarisEnvironments(Environment e, String url) {
        this.environment = e;
        this.url = url;
    }

    public static String from(String endpoint) {
        for (PolarisEnvironments data : PolarisEnvironments.values()) {
            // Compares against getName, the spaced label, so "MOCK MODE" matches but the constant
            // name "MOCK_MODE" does not.
            if (data != null && data.environment != null && data.environment.getName().equalsIgnoreCase(endpoint)) {
                return data.url;
            }
        }
        // Unlike Environment.from, a null or unmatched endpoint yields the mock URL rather than
        // LIVE's.
        return MOCK_MODE.url;
    }
}
