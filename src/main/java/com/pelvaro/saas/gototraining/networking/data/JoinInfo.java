package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A wrapper for the details received in the join response
 */
public class JoinInfo {
    /**
     * Filled from "meetingId" in the join response.
     */
    @SerializedName("meetingId")
    private String webinarId;

    @SerializedName("webinarKey")
    private String webinarKey;

    @SerializedName("subject")
    private String subject;

    @SerializedName("passwordRequired")
    private boolean isPasswordRequired;

    @SerializedName("inSession")
    private boolean isInSession;

    @SerializedName("organizer")
    private OrganizerDetails organizerDetails;

    @SerializedName("audio")
    private AudioDetails audioDetails;

    /**
     * The "screenSharing" object carries the session id. This type resolves to the nested
     * JoinInfo.SessionDetails, not the package-level class of the same name.
     */
    @SerializedName("screenSharing")
    private SessionDetails sessionDetails;

    /**
     * This field has no key mapping and is filled through setRawJson. The getter returns the same
     * instance, so callers that change it change this object's JSON.
     */
    private JSONObject rawJson;

    /**
     * Gets the webinar's identifier.
     *
     * @return The webinar's identifier
     */
    public String getWebinarId() {
        return webinarId;
    }

    /**
     * Gets the webinar's key.
     *
     * @return The key belonging to the webinar
     */
    public String getWebinarKey() { return webinarKey; }

    /**
     * Gets the webinar's subject.
     *
     * @return The subject string of the webinar
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Gets whether a password is required to join the webinar.
     *
     * @return Whether a password is required or not
     */
    public boolean isPasswordRequired() {
        return isPasswordRequired;
    }

    /**
     * Gets whether the participant is already in a webinar session.
     *
     * @return Whether the participant is already in a webinar session
     */
    public boolean isInSession() {
        return isInSession;
    }

    /**
     * Gets the webinar properties of the organizer.
     *
     * @return Properties of the webinar organizer
     */
    public OrganizerDetails getOrganizerDetails() {
        return organizerDetails;
    }

    /**
     * Gets the properties of the audio connection for the webinar.
     *
     * @return Properties of the audio connection
     */
    public AudioDetails getAudioDetails() {
        return audioDetails;
    }

    /**
     * Gets the current session's identifier.
     *
     * @return Session identifier
     */
    public String getSessionId() { return sessionDetails.sessionId; }

    /**
     * Sets the raw JSON response from joining the webinar.
     *
     * @param rawJson The raw JSON returned by a join request
     */
    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    /**
     * Gets the raw JSON response from joining the webinar.
     *
     * @return The raw JSON from the join request
     */
    public JSONObject getRawJson() {
        return this.rawJson;
    }

    /**
     * A wrapper class for the information relating to the webinar's session.
     */
    public static class SessionDetails {
        /**
         * Package-private so JoinInfo.getSessionId can read it directly, which requires
         * "screenSharing" to be present in the response.
         */
        @SerializedName("sessionId")
        String sessionId;

        /**
         * No-argument constructor used when the object is built from the response.
         */
        SessionDetails() { }
    }
}
