/*
 * Read-only view of a webinar's details: organizer, schedule, registration and branding data, plus
 * whether it is in session. It extends Serializable, so implementations can travel through Java
 * serialization, and every field they hold must be serializable too.
 */
package com.pelvaro.saas.gototraining.networking.data.join.api;

import com.pelvaro.saas.gototraining.networking.data.BrandingDetails;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;

import java.io.Serializable;
import java.util.List;

public interface IWebinarDetails extends Serializable {
    int getNumberOfRegistrants();

    RecurrenceType getRecurrenceType();

    WebinarType getWebinarType();

    /**
     * Each entry pairs one start time with one end time, both as strings.
     */
    List<IWebinarDetailsTime> getTimes();

    String getOrganizerName();

    String getOrganizerEmail();

    Long getOrganizerKey();

    String getTimeZone();

    String getEndTime();

    Boolean isPasswordProtected();

    String getStartTime();

    String getWebinarKey();

    String getSubject();

    String getLocale();

    String getWebinarId();

    String getRegistrationUrl();

    BrandingDetails getBrandingDetails();

    boolean isInSession();

    String getWebinarDescription();

}
