package com.pelvaro.saas.gototraining.networking.data.pre_session;

import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

/**
 * A session's start and end (ISO 8601) as sent to the broker; the time zone and the list's display state stay local.
 */
public class TimeParameters {
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;

    private transient TimeZone timeZone;
    private transient boolean expanded;
    private transient boolean pastWebinar;

    public TimeParameters(String startTime, String endTime, TimeZone timeZone) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeZone = timeZone;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isPastWebinar() {
        return pastWebinar;
    }

    public void setIsPastWebinar(boolean pastWebinar) {
        this.pastWebinar = pastWebinar;
    }
}
