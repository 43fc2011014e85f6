/*
 * Gson-mapped entry of a webinarTimes list: one session with its own key, id, times, registration
 * figures and state. WebinarDetailsV2 finds the entry whose key equals its primary key and reads
 * most per-session values from it. Boxed fields stay null when the JSON omits them.
 */
package com.pelvaro.saas.gototraining.networking.data.join;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetailsTime;
import com.google.gson.annotations.SerializedName;

public class WebinarDetailsTimeV2 implements IWebinarDetailsTime {

	@SerializedName("webinarKey")
	String webinarKey;

	@SerializedName("webinarId")
	String webinarId;

	@SerializedName("startTime")
	String startTime;

	@SerializedName("endTime")
	String endTime;

	@SerializedName("registrationUrl")
	String registrationUrl;

	/**
	 * Nullable; WebinarDetailsV2 unboxes this into int, which throws NullPointerException when the
	 * key was absent.
	 */
	@SerializedName("numberOfRegistrants")
	Integer numberOfRegistrants;

	@SerializedName("inSession")
	Boolean inSession;

	/**
	 * Also unboxed to int by WebinarDetailsV2.getRegistrationLimit, so a missing value throws
	 * there.
	 */
	@SerializedName("registrationLimit")
	Integer registrationLimit;

	@SerializedName("timeZone")
	String timeZone;

	@SerializedName("webinarFull")
	Boolean isWebinarFull;

	@Override
	public String getStartTime() {
		return startTime;
	}

	@Override
	public String getEndTime() {
		return endTime;
	}

	public Boolean isWebinarFull() {
		return isWebinarFull;
	}

	public String getWebinarId() {
		return webinarId;
	}

	public String getWebinarKey() {
		return webinarKey;
	}

	public Boolean isInSession() {
		return inSession;
	}

	public Integer getRegistrationLimit() {
		return registrationLimit;
	}

	public String getRegistrationUrl() {
		return registrationUrl;
	}

	public Integer getNumberOfRegistrants() {
		return numberOfRegistrants;
	}

	public String getTimeZone() {
		return timeZone;
	}
}
