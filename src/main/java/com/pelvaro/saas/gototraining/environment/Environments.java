package com.pelvaro.saas.gototraining.environment;

/**
 * An enumeration of environments supported by the webinar broker.
 */
public enum Environments {
    LIVE("LIVE"),
    STAGE("STAGE"),
    RC("RC"),
    ED("ED"),
    MOCK_MODE("MOCK MODE");

    /**
     * The name of the environment
     */
    private final String name;

    /**
     * Constructs an Environment with the specified name
     */
    Environments(final String name) {
        this.name = name;
    }

    /**
     * Get the string representation of the environment
     * @return String - The name of the environment
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Get the name of the environment
     * @return String - The name of the environment
     */
    public String getName() {
        return name;
    }

    /**
     * Get the corresponding Environment enum from the specified endpoint
     * @param endpoint The string representation of the environment
     * @return Environments - The corresponding Environments enum, LIVE if none match
     */
    public static Environments from(final String endpoint) {
        // Matching is on the display name, so "mock mode" in any case selects MOCK_MODE, while
        // "MOCK_MODE" with an underscore does not.
        for (Environments environment : Environments.values()) {
            if (environment.getName() != null && environment.getName().equalsIgnoreCase(endpoint)) {
                return environment;
            }
        }
        // Unknown, empty and null endpoints all resolve to LIVE, because equalsIgnoreCase returns
        // false for null.
        return LIVE;
    }

    /**
     * Check to see if the specified endpoint is matches the mock mode environment
     * @param endpoint The endpoint to check
     * @return boolean True if the specified endpoint in mock mode, false otherwise
     */
    public static boolean isMockMode(final String endpoint) {
        // True only when the endpoint equals "MOCK MODE" ignoring case; everything else, including
        // null, falls back to LIVE and gives false.
        Environments environment = Environments.from(endpoint);
        return environment == MOCK_MODE;
    }

}
