/*
 * Collects the values for editing a webinar: subject, description, session times, time zone and
 * locale. Each is set through its own setter, and any field never set stays null.
 */
package com.pelvaro.saas.gototraining.networking.data.pre_session;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class EditWebinarParameters {
    private String                  subject;
    private String                  description;
    private List<TimeParameters>    times;
    private String                  timeZone;
    private String                  locale;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces any earlier list with a fresh one-element list, so a list given to setTimes is
     * dropped rather than extended.
     */
    public void setTime(TimeParameters timeParameters) {
        List<TimeParameters> times = new ArrayList<>();
        times.add(timeParameters);
        this.times = times;
    }

    public void setTimes(List<TimeParameters> times) {
        this.times = times;
    }

    public void setTimeZone(TimeZone tz) {
        timeZone = tz.getID();
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
