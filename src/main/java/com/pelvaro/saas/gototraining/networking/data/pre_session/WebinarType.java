/*
 * Maps each webinar kind to the lowercase string that getValue returns for request parameters.
 */
package com.pelvaro.saas.gototraining.networking.data.pre_session;

public enum WebinarType {
    SINGLE_SESSION("single_session"), SERIES("series"), SEQUENCE("sequence");
    private final String type;

    WebinarType(String type) {
        this.type = type;
    }

    public String getValue() {
        return type;
    }
}
