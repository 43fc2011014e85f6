/*
 * Gson-mapped webinar with a list of per-session entries. Shared fields such as subject, organizer
 * and locale are read directly. Key, id, times, session state, registration URL, counts and time
 * zone come from the entry whose key matches primaryWebinarKey, and the first entry is used when
 * none matches. setPrimaryWebinarKey must be called before those per-session getters, or the key
 * comparison throws.
 */
package com.pelvaro.saas.gototraining.networking.data.join;

import com.pelvaro.saas.gototraining.networking.data.BrandingDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetailsTime;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WebinarDetailsV2 implements IWebinarDetails {

	private static final String RECURRENCE_TYPE_SINGLE = "NEVER";
	private static final String RECURRENCE_TYPE_CUSTOM = "INTERMITTENT";

	/**
	 * Must be non-empty: the primary lookup falls back to get(0).
	 */
	@SerializedName("webinarTimes")
	private List<WebinarDetailsTimeV2> times;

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

	@SerializedName("isPasswordProtected")
	private boolean isPasswordProtected;

	@SerializedName("locale")
	private String locale;

	@SerializedName("impromptu")
	private boolean isImpromptu;

	@SerializedName("type")
	private String type;

	@SerializedName("branding")
	public BrandingDetails brandingDetails;

	@SerializedName("recurrencePeriod")
	private String recurrencePeriod;

	@SerializedName("recurrenceKey")
	private String recurrenceKey;

	/**
	 * Selects the entry that the per-session getters read. It has no annotation, so Gson fills it
	 * only from a JSON key of the same name. While it is null, contentEquals throws
	 * NullPointerException on the first entry.
	 */
	private String primaryWebinarKey;

	public void setPrimaryWebinarKey(String primaryWebinarKey) {
		this.primaryWebinarKey = primaryWebinarKey;
	}

	@Override
	public String getWebinarKey() {
		// Each per-session getter repeats the linear search in getPrimaryWebinarDetailsTime.
		return getPrimaryWebinarDetailsTime().getWebinarKey();
	}

	@Override
	public String getWebinarId() {
		return getPrimaryWebinarDetailsTime().getWebinarId();
	}

	@Override
	public String getWebinarDescription() {
		return description;
	}

	@Override
	public String getStartTime() {
		return getPrimaryWebinarDetailsTime().startTime;
	}

	@Override
	public String getEndTime() {
		return getPrimaryWebinarDetailsTime().endTime;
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
		// Unboxes the entry's Boolean, so a missing inSession value throws NullPointerException.
		return getPrimaryWebinarDetailsTime().isInSession();
	}

	@Override
	public Boolean isPasswordProtected() {
		return isPasswordProtected;
	}

	@Override
	public String getRegistrationUrl() {
		return getPrimaryWebinarDetailsTime().getRegistrationUrl();
	}

	@Override
	public int getNumberOfRegistrants() {
		return getPrimaryWebinarDetailsTime().getNumberOfRegistrants();
	}

	@Override
	public String getTimeZone() {
		return getPrimaryWebinarDetailsTime().getTimeZone();
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public List<IWebinarDetailsTime> getTimes() {
		return new ArrayList<>(times);
	}

	public String getRecurrenceKey() {
		return recurrenceKey;
	}

	/**
	 * For a SERIES, sums every entry. Example: sessions with 10, 12 and 8 registrants give 30.
	 * Other types return only the primary entry's count. A null count on any summed entry throws
	 * on unboxing.
	 */
	public int getTotalNumberOfRegistrants() {
		int number = 0;

		if (getWebinarType() == WebinarType.SERIES) {
			for (WebinarDetailsTimeV2 detailsTime : times) {
				number += detailsTime.getNumberOfRegistrants();
			}
		} else {
			number = getNumberOfRegistrants();
		}

		return number;
	}

	public int getRegistrationLimit() {
		return getPrimaryWebinarDetailsTime().getRegistrationLimit();
	}

	/**
	 * Returns the 1-based position of the primary entry. Example: with keys A, B, C and primary B,
	 * the result is 2. If nothing matches, the result is size + 1, so 4 here, and 1 for an empty
	 * list.
	 */
	public int getSessionNumber() {
		int session_number = 0;
		for (WebinarDetailsTimeV2 detailsTime : times) {
			session_number++;
			if (detailsTime.getWebinarKey().contentEquals(primaryWebinarKey)) {
				return session_number;
			}
		}
		return ++session_number;
	}

	/**
	 * Linear search by webinarKey; an entry with a null key throws NullPointerException before
	 * later entries are checked.
	 */
	private WebinarDetailsTimeV2 getPrimaryWebinarDetailsTime() {
		for (WebinarDetailsTimeV2 time : times) {
			if (time.getWebinarKey().contentEquals(primaryWebinarKey)) {
				return time;
			}
		}

		//Returning the first one by default.
		return times.get(0);
	}

	@Override
	public WebinarType getWebinarType() {
		// Matches by getValue(), not by constant name; an unknown or null type throws.
		for (WebinarType webinarType : WebinarType.values()) {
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
		// The NEVER and INTERMITTENT checks run inside the loop, so they are tested on the first
		// pass unless the period equals the first constant's name.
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
		// Requires the exact same class, so WebinarDetails objects never compare equal to this.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		IWebinarDetails details = (IWebinarDetails)o;

		// Key, start, end and session state come from the primary entry, so each object's
		// primaryWebinarKey decides which session is compared.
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
