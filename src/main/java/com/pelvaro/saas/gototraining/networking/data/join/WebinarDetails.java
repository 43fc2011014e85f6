/*
 * Gson-mapped details of one webinar with all of its session times. Start and end come from
 * getRelevantTime, which picks the first session that has not yet ended by the device clock. So
 * those two values, and equality, can change as time passes. The string fields type and
 * recurrencePeriod are turned into enums on each call, and an unknown value throws.
 */
package com.pelvaro.saas.gototraining.networking.data.join;

import com.pelvaro.saas.gototraining.networking.data.BrandingDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetailsTime;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WebinarDetails implements IWebinarDetails {

	/**
	 * Recurrence values from JSON that are not RecurrenceType constant names; getRecurrenceType
	 * maps them to SINGLE and CUSTOM.
	 */
	private static final String RECURRENCE_TYPE_SINGLE = "NEVER";
	private static final String RECURRENCE_TYPE_CUSTOM = "INTERMITTENT";

	@SerializedName("webinarID")
	private String webinarId;

	@SerializedName("webinarKey")
	private String webinarKey;

	@SerializedName("description")
	private String description;

	@SerializedName("subject")
	private String subject;

	@SerializedName("organizerKey")
	private Long organizerKey;

	@SerializedName("organizerName")
	private String organizerName;

	@SerializedName("organizerEmail")
	private String organizerEmail;

	@SerializedName("inSession")
	private boolean inSession;

	@SerializedName("isPasswordProtected")
	private boolean isPasswordProtected;

	@SerializedName("registrationUrl")
	private String registrationUrl;

	@SerializedName("numberOfRegistrants")
	private int numberOfRegistrants;

	@SerializedName("timeZone")
	private String timeZone;

	@SerializedName("locale")
	private String locale;

	@SerializedName("impromptu")
	private boolean isImpromptu;

	/**
	 * getStartTime, getEndTime and getRelevantTime need at least one entry, because the fallback
	 * get(0) throws IndexOutOfBoundsException on an empty list.
	 */
	@SerializedName("times")
	private List<WebinarDetailsTime> times;

	@SerializedName("registrationLimit")
	private int registrationLimit;

	@SerializedName("type")
	private String type;

	@SerializedName("branding")
	public BrandingDetails brandingDetails;

	@SerializedName("recurrencePeriod")
	private String recurrencePeriod;

	@Override
	public String getWebinarKey() {
		return webinarKey;
	}

	@Override
	public String getWebinarId() {
		return webinarId;
	}

	@Override
	public String getWebinarDescription() {
		return description;
	}

	/**
	 * Taken from the session chosen by getRelevantTime, not always the first entry.
	 */
	@Override
	public String getStartTime() {
		return getRelevantTime().getStartTime();
	}

	@Override
	public String getEndTime() {
		return getRelevantTime().getEndTime();
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public Long getOrganizerKey() {
		return organizerKey;
	}

	@Override
	public String getOrganizerName() {
		return organizerName;
	}

	@Override
	public String getOrganizerEmail() {
		return organizerEmail;
	}

	@Override
	public boolean isInSession() {
		return inSession;
	}

	@Override
	public Boolean isPasswordProtected() {
		return isPasswordProtected;
	}

	@Override
	public String getRegistrationUrl() {
		return registrationUrl;
	}

	@Override
	public int getNumberOfRegistrants() {
		return numberOfRegistrants;
	}

	@Override
	public String getTimeZone() {
		return timeZone;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public List<IWebinarDetailsTime> getTimes() {
		// Returns a new list, so callers can add or remove entries without touching this object;
		// the entries themselves are shared. A null times field throws NullPointerException here.
		return new ArrayList<IWebinarDetailsTime>(times);
	}

	/**
	 * Reads the clock on every call. Example: with sessions ending yesterday and tomorrow, the
	 * first is skipped and the second is returned. If every session has ended, the first entry is
	 * returned. End times are parsed with TimeUtils.iso8601ToDate.
	 */
	private IWebinarDetailsTime getRelevantTime() {
		Date todaysDate = Calendar.getInstance().getTime();

		//Find the first time whose end time hasn't passed yet.
		for (WebinarDetailsTime time : times) {
			final Date endDate = TimeUtils.iso8601ToDate(time.getEndTime());
			if (endDate.after(todaysDate)) {
				return time;
			}
		}

		//Returning the first one will result in a past event
		return times.get(0);
	}

	@Override
	public WebinarType getWebinarType() {
		for (WebinarType webinarType : WebinarType.values()) {
			// Matches the JSON string against each constant's getValue(), not its name. A null
			// type throws NullPointerException; a string that matches nothing reaches the
			// RuntimeException below.
			if (type.contentEquals(webinarType.getValue())) {
				return webinarType;
			}
		}
		throw new RuntimeException("Invalid Webinar Type : " + type);
	}

	@Override
	public BrandingDetails getBrandingDetails() {
		return brandingDetails;
	}

	@Override
	public RecurrenceType getRecurrenceType() {
		// The NEVER and INTERMITTENT checks sit inside the loop. So on the first pass, a period
		// that does not match the first constant's name is tested against them, and "NEVER"
		// returns SINGLE at once. Other constant names are matched on later passes.
		for (RecurrenceType recurrenceType : RecurrenceType.values()) {
			if (recurrencePeriod.contentEquals(recurrenceType.name())) {
				return recurrenceType;
			}
			else if (recurrencePeriod.contentEquals(RECURRENCE_TYPE_SINGLE)) {
				return RecurrenceType.SINGLE;
			}
			else if (recurrencePeriod.contentEquals(RECURRENCE_TYPE_CUSTOM)) {
				return RecurrenceType.CUSTOM;
			}
		}
		throw new RuntimeException("Invalid Recurrence Period : " + recurrencePeriod);
	}

	@Override
	public boolean equals(Object o) {
		// Exact class comparison, so a WebinarDetailsV2 is never equal to a WebinarDetails, even
		// with identical data.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		IWebinarDetails details = (IWebinarDetails)o;

		// Compares key, description, subject, organizer name and email, both flags, and the
		// current start and end times. The times come from getRelevantTime, so two equal objects
		// can stop being equal once a session ends.
		return (getWebinarKey() == null ? details.getWebinarKey() == null : getWebinarKey().equals(details.getWebinarKey())) &&
				(getWebinarDescription() == null ? details.getWebinarDescription() == null : getWebinarDescription().equals(details.getWebinarDescription())) &&
				(getSubject() == null ? details.getSubject() == null : getSubject().equals(details.getSubject())) &&
				(getOrganizerName() == null ? details.getOrganizerName() == null : getOrganizerName().equals(details.getOrganizerName())) &&
				(getOrganizerEmail() == null ? details.getOrganizerEmail() == null : getOrganizerEmail().equals(details.getOrganizerEmail())) &&
				(isInSession() == details.isInSession()) &&
				(isPasswordProtected() == details.isPasswordProtected()) &&
				(getStartTime() == null ? details.getStartTime() == null : getStartTime().equals(details.getStartTime())) &&
				(getEndTime() == null ? details.getEndTime() == null : getEndTime().equals(details.getEndTime()));
	}

}
