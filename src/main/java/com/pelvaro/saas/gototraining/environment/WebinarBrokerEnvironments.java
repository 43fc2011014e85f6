package com.pelvaro.saas.gototraining.environment;

/**
 * An enumeration of the webinar broker endpoints and their corresponding environment
 */
public enum WebinarBrokerEnvironments {
    LIVE(Environments.LIVE, "https://global.gotowebinar.com"),
    STAGE(Environments.STAGE, "https://globalstage.gotowebinar.com"),
    RC(Environments.RC, "https://globalrc1.gotowebinar.com"),
    ED(Environments.ED, "https://globaled1.gotowebinar.com"),
    MOCK_MODE(Environments.MOCK_MODE, "mock://");

    /**
     * The environment
     */
    public Environments environment;

    /**
     * The URL of the environment
     */
    public String url;

    /**
     * Constructs a webinar broker environment endpoint with the specified environment and URL
     * @param environment The environment
     * @param url The URL of the environment
     */
    WebinarBrokerEnvironments(final Environments environment, final String url) {
        this.environment = environment;
        this.url = url;
    }

    /**
     * Get the URL of the corresponding environment (LIVE, RC, ED, etc.)
     * @param environment The environment of the endpoint
     * @return String - The url of the corresponding environment, MOCK_MODE endpoint if none match
     */
    public static String from(final String environment) {
        // The argument is compared with the environment's display name, so "stage" returns the
        // globalstage URL.
        for (WebinarBrokerEnvironments value : WebinarBrokerEnvironments.values()) {
            if (value.environment != null && value.environment.getName().equalsIgnoreCase(environment)) {
                return value.url;
            }
        }
        // Unknown, empty and null inputs fall back to the mock URL here, whereas Environments.from
        // falls back to LIVE. Callers pairing the two can end up with different environments.
        return MOCK_MODE.url;
    }
}
