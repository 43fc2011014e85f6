package com.pelvaro.saas.gototraining.networking.data.pre_session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Simple POJO class to easily send requests to the API to schedule a webinar.
 */
public class ScheduleWebinarParameters {
    /**
     * Fields left null by the chosen constructor or setters stay unset in the request.
     */
    private String                  subject;
    private String                  description;
    private List<TimeParameters>    times;
    private String                  type;
    private String                  timeZone;
    private String                  locale;
    private TimeParameters          recurrenceStart;
    private String                  recurrenceEnd;
    private String                  recurrencePattern;
    private Boolean                 recursOnDate;

    /**
     * Use this constructor when creating single training session
     * @param subject the training session subject
     * @param time the training session scheduled time
     */
    public ScheduleWebinarParameters(String subject, TimeParameters time) {
        // type stays null in this constructor.
        this.subject = subject;
        times = new ArrayList<>();
        times.add(time);
    }

    /**
     * Use this constructor when creating training session series/sequence
     * @param subject the training session subject
     * @param times the time intervals
     * @param type the training session type
     */
    public ScheduleWebinarParameters (String subject, List<TimeParameters> times, WebinarType type) {
        this.subject = subject;
        // The caller's list is stored as is, not copied.
        this.times = times;
        // type must not be null; its wire string is stored.
        this.type = type.getValue();
    }

    /**
     * Use this constructor to create recurrence training session series
     * @param subject the training session subject
     * @param recurrenceStart the first occurrence
     * @param recurrenceEnd the last occurrence day
     * @param recurrencePattern the pattern to use for recurrence
     * @param type type of session
     * @param recursOnDate flag to indicate to recur on day of month or relative to
     * day of week i.e.. 15 vs. 2nd Sunday
     */
    public ScheduleWebinarParameters(String subject, TimeParameters recurrenceStart,
            Date recurrenceEnd, RecurrenceType recurrencePattern,
            WebinarType type, Boolean recursOnDate) {
        this.subject = subject;
        this.recurrenceStart = recurrenceStart;
        // Sent as a calendar day in yyyy-MM-dd form. Locale.ENGLISH keeps the digits ASCII. The
        // formatter uses the default time zone, so near midnight the day can differ from another
        // zone's.
        this.recurrenceEnd = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH).format(recurrenceEnd);
        // recurrencePattern and type must not be null.
        this.recurrencePattern = recurrencePattern.getValue();
        this.type = type.getValue();
        this.recursOnDate = recursOnDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores only the zone ID string. tz must not be null.
     */
    public void setTimeZone(TimeZone tz) {
        timeZone = tz.getID();
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
