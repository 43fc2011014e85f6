package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.networking.data.AudioDetails;
import com.pelvaro.saas.gototraining.networking.data.JoinInfo;
import com.pelvaro.saas.gototraining.networking.data.OrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.WebinarDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper for the webinar details, join info, and registrant details received
 * during a webinar broker join.
 */
public class WebinarInfo {
    private WebinarDetails webinarDetails;
    private JoinInfo joinInfo;
    private RegistrantDetails registrantDetails;
    private String sessionAttendeeKey;
    private String sessionTrackingId;

    /**
     * Constructs a WebinarInfo object that wraps the inputted data
     * @param webinarDetails The webinar details
     * @param joinInfo The join info
     * @param registrantDetails The registrant details
     * @param sessionTrackingId The session tracking ID
     */
    public WebinarInfo(final WebinarDetails webinarDetails, final JoinInfo joinInfo, final RegistrantDetails registrantDetails, final String sessionTrackingId) {
        // Arguments are not checked for null. Each getter below needs its source object to be
        // non-null.
        this.webinarDetails = webinarDetails;
        this.joinInfo = joinInfo;
        this.registrantDetails = registrantDetails;
        this.sessionTrackingId = sessionTrackingId;
    }

    /**
     * Sets the session attendance key
     * @param sessionAttendeeKey The session attendee key
     */
    public void setSessionAttendeeKey(final String sessionAttendeeKey) {
        this.sessionAttendeeKey = sessionAttendeeKey;
    }

    /**
     * Returns the webinar join parameters formatted correctly
     * @return The join parameters
     * @throws JSONException
     */
    public JSONObject getJoinParams() throws JSONException {
        // This is the same JSONObject instance that JoinInfo holds, so the puts below change
        // joinInfo's raw JSON in place. setRawJson must have been called first.
        final JSONObject joinParams = joinInfo.getRawJson();
        joinParams.put("isWebinar", true);

        // Requires an "audio" object in the raw JSON; getJSONObject throws JSONException if it is
        // missing.
        joinParams.
                getJSONObject("audio").
                put("preferredAudioToken", "LISTENER");

        // The two puts above have already been applied when this throws. Repeat calls only
        // overwrite the same keys with the same values.
        if (sessionAttendeeKey != null) {
            joinParams.put("sessionAttendeeKey", sessionAttendeeKey);
        } else {
            throw new IllegalStateException("Must set sessionAttendeeKey before getting join parameters!");
        }

        return joinParams;
    }

    /**
     * Get the webinar identifier
     * @return The webinar identifier
     */
    public String getWebinarId() {
        return joinInfo.getWebinarId();
    }

    /**
     * Get the session identifier
     * @return The session identifier
     */
    public String getSessionId() {
        return joinInfo.getSessionId();
    }

    /**
     * Get the webinar subject
     * @return The webinar subject
     */
    public String getSubject() {
        return joinInfo.getSubject();
    }

    /**
     * Get the details about the webinar audio
     * @return The audio details of the webinar
     */
    public AudioDetails getAudioDetails() {
        return joinInfo.getAudioDetails();
    }

    /**
     * Check if the participant is already in the webinar session
     * @return True if participant is already in session, false otherwise
     */
    public boolean isInSession() {
        return joinInfo.isInSession();
    }

    /**
     * Get the details about the webinar organizer
     * @return The webinar details organizer
     */
    public OrganizerDetails getOrganizerDetails() {
        return joinInfo.getOrganizerDetails();
    }

    /**
     * Get description of the webinar
     * @return Description of thew webinar
     */
    public String getDescription() {
        return webinarDetails.getWebinarDescription();
    }

    /**
     * Get the starting time of the webinar
     * @return Webinar starting time
     */
    public String getStartTime() {
        return webinarDetails.getStartTime();
    }

    /**
     * Get the ending time of the webinar
     * @return Webinar ending time
     */
    public String getEndTime() {
        return webinarDetails.getEndTime();
    }

    /**
     * Get the webinar key
     * @return The webinar key
     */
    public String getWebinarKey() {
        return webinarDetails.getWebinarKey();
    }

    /**
     * Get the full name of the registered participant (firstName + lastName);
     * @return The full name of the registered participant
     */
    public String getRegistrantFullName() {
        // A missing first or last name shows up as the text "null" in the result, for example "Ada
        // null".
        return registrantDetails.getFullName();
    }

    /**
     * Get the email of the registered participant
     * @return The email of the registered participant
     */
    public String getRegistrantEmail() {
        return registrantDetails.getEmail();
    }

    /**
     * Get the session attendee key
     * @return The session attendee key
     */
    public String getSessionAttendeeKey() {
        return sessionAttendeeKey;
    }

    /**
     * Get the session tracking identifier
     * @return The session tracking identifier
     */
    public String getSessionTrackingId() {
        return sessionTrackingId;
    }
}
