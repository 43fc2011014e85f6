package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

/**
 * A wrapper class for the session details received during a webinar broker join
 */
public class SessionDetails {
    /**
     * Separate from JoinInfo's nested SessionDetails, which JoinInfo uses instead of this class.
     */
    @SerializedName("sessionId")
    private String sessionId;

    /**
     * Get the session identifier
     * @return The session identifier
     */
    public String getSessionId() {
        return sessionId;
    }
}
