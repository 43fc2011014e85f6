/*
 * Lists the deployment targets the app can point at, each with a display label. from turns a
 * stored or typed label back into a constant, ignoring case, and falls back to LIVE.
 */
package com.pelvaro.saas.gototraining.environment;

public enum Environment {
    LIVE("LIVE"),
    STAGE("STAGE"),
    RC("RC"),
    ED("ED"),
    MOCK_MODE("MOCK MODE");
    
    private final String name;

    Environment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }
    
    public static Environment from(String endpoint) {
        for (Environment environment : Environment.values()) {
             // Matches the label, not the constant name, so "mock mode" finds MOCK_MODE but
             // "MOCK_MODE" does not; a null endpoint matches nothing and ends in LIVE.
             if (environment.name != null && environment.name.equalsIgnoreCase(endpoint)) {
                 return environment;
             }
         }
        return LIVE;
    }
}
