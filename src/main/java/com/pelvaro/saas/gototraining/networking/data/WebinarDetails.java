package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A wrapper for the details received by getting the webinar details
 */
public class WebinarDetails {
    @SerializedName("webinarKey")
    private String webinarKey;

    /**
     * The key is "webinarID" with a capital D, unlike JoinInfo's "meetingId".
     */
    @SerializedName("webinarID")
    private String webinarId;

    @SerializedName("subject")
    private String subject;

    @SerializedName("description")
    private String description;

    @SerializedName("organizerName")
    private String organizerName;

    @SerializedName("organizerKey")
    private String organizerKey;

    @SerializedName("type")
    private String type;

    @SerializedName("isPasswordProtected")
    private boolean isPasswordProtected;

    @SerializedName("registrationUrl")
    private String registrationUrl;

    @SerializedName("times")
    private List<WebinarDetailsTime> times;

    @SerializedName("inSession")
    private boolean isInSession;

    @SerializedName("impromptu")
    private boolean isImpromptu;

    /**
     * Get the webinar key
     * @return The webinar key
     */
    public String getWebinarKey() {
        return webinarKey;
    }

    /**
     * Get the description of the webinar
     * @return The description of the webinar
     */
    public String getWebinarDescription() {
        return description;
    }

    /**
     * Get the start time of the webinar
     * @return The start time of the webinar
     */
    public String getStartTime() {
        // Only the first time slot is read; an empty or absent "times" list makes this throw.
        return times.get(0).startTime;
    }

    /**
     * Get the end time of the webinar
     * @return The end time of the webinar
     */
    public String getEndTime() {
        return times.get(0).endTime;
    }

    /**
     * Check if the webinar is password protected
     * @return True if the webinar is password protected, false otherwise
     */
    public Boolean isPasswordProtected() {
        // Boxed from the primitive field, so the result is never null; an absent key gives false.
        return isPasswordProtected;
    }

    /**
     * One entry of the "times" array. Only index 0 is ever read, and both values are returned as
     * the raw strings.
     */
    public static class WebinarDetailsTime {
        @SerializedName("startTime")
        String startTime;

        @SerializedName("endTime")
        String endTime;

    }
}
