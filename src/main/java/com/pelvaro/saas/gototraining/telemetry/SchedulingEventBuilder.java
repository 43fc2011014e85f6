/*
 * Builds and sends "Scheduling" telemetry events for webinar scheduling, editing, staffing,
 * viewing, sharing and cancelling. Each public method asks TelemetryEventFactory for an event
 * carrying the shared super properties, sets the Action property from the Action enum, adds its
 * own properties and then sends it through ITelemetry. Methods that receive IWebinarDetails fill
 * in the common webinar fields through one shared helper. A failure reason is added only when it
 * is non-null.
 */
package com.pelvaro.saas.gototraining.telemetry;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;

import java.util.List;

public class SchedulingEventBuilder {
    private static final String EVENT_SCHEDULING = "Scheduling";

    private static final String PROPERTY_ACTION = "Action";
    private static final String PROPERTY_DAYS_IN_FUTURE = "Days In Future";
    /**
     * This key and PROPERTY_STAFF_SUB_ACTION are both "Sub Action", so edit and staff sub actions
     * are reported under the same property name.
     */
    private static final String PROPERTY_EDIT_SUB_ACTION = "Sub Action";
    private static final String PROPERTY_FAILURE_REASON = "FailureReason";
    private static final String PROPERTY_JUST_SCHEDULED = "Just Scheduled";
    private static final String PROPERTY_LOCAL_TIME_ZONE = "LocalTimeZone";
    private static final String PROPERTY_OCCURRENCE_COUNT = "Occurrence Count";
    private static final String PROPERTY_OCCURRENCE_TYPE = "Occurrence Type";
    private static final String PROPERTY_REGISTRANT_COUNT = "RegistrantCount";
    private static final String PROPERTY_ROLE = "Role";
    private static final String PROPERTY_SHARE_WEBINAR_BUTTON_CLICK_COUNT = "Share Webinar Button Click Count";
    private static final String PROPERTY_STAFF_SUB_ACTION = "Sub Action";
    private static final String PROPERTY_WEBINAR_TYPE = "Webinar Type";

    private final ITelemetry telemetry;
    private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

    public SchedulingEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
        this.telemetry = telemetry;
        this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
    }

    /**
     * Takes the webinar's type, recurrence, occurrence count and day offset as separate arguments
     * instead of IWebinarDetails, so no registrant count is added to this event.
     */
    public void onScheduleWebinarResponse(WebinarType webinarType,
                                          RecurrenceType recurrenceType,
                                          int occurrenceCount,
                                          int daysInFuture,
                                          boolean localTimeZone,
                                          String failureReason) {
        ITelemetry.IEvent scheduleWebinarEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        scheduleWebinarEvent.add(PROPERTY_ACTION, Action.SCHEDULE.toString());
        scheduleWebinarEvent.add(PROPERTY_WEBINAR_TYPE, webinarType.getValue());
        scheduleWebinarEvent.add(PROPERTY_OCCURRENCE_TYPE, recurrenceType.getValue());
        scheduleWebinarEvent.add(PROPERTY_OCCURRENCE_COUNT, String.valueOf(occurrenceCount));
        scheduleWebinarEvent.add(PROPERTY_DAYS_IN_FUTURE, String.valueOf(daysInFuture));
        scheduleWebinarEvent.add(PROPERTY_LOCAL_TIME_ZONE, String.valueOf(localTimeZone));
        // When the reason is null the property is left out entirely rather than sent empty.
        if (failureReason != null) {
            scheduleWebinarEvent.add(PROPERTY_FAILURE_REASON, failureReason);
        }
        telemetry.send(scheduleWebinarEvent);
    }

    /**
     * Sends one separate event for each sub action in the list, each carrying the same details and
     * failure reason; an empty list sends nothing.
     */
    public void onEditWebinarResponse(IWebinarDetails webinarDetails, List<EditSubAction> propertyNames, boolean justScheduled, String failureReason) {
        for (EditSubAction propertyName : propertyNames) {
            onEditWebinarResponse(webinarDetails, propertyName, justScheduled, failureReason);
        }
    }

    /**
     * The sub action is added before the webinar details and the just-scheduled flag.
     */
    public void onEditWebinarResponse(IWebinarDetails webinarDetails, EditSubAction propertyName, boolean justScheduled, String failureReason) {
        ITelemetry.IEvent editWebinarEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        editWebinarEvent.add(PROPERTY_ACTION, Action.EDIT.toString());
        editWebinarEvent.add(PROPERTY_EDIT_SUB_ACTION, propertyName.toString());
        addPropertiesFromWebinarDetailsToEvent(editWebinarEvent, webinarDetails);
        editWebinarEvent.add(PROPERTY_JUST_SCHEDULED, String.valueOf(justScheduled));
        if (failureReason != null) {
            editWebinarEvent.add(PROPERTY_FAILURE_REASON, failureReason);
        }
        telemetry.send(editWebinarEvent);
    }

    /**
     * The role string is added unchanged as the Role property.
     */
    public void onScheduleStaffAction(IWebinarDetails webinarDetails,
                                      StaffSubAction action,
                                      String role,
                                      String failureReason) {
        ITelemetry.IEvent scheduleStaffEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        scheduleStaffEvent.add(PROPERTY_ACTION, Action.STAFF.toString());
        scheduleStaffEvent.add(PROPERTY_STAFF_SUB_ACTION, action.toString());
        scheduleStaffEvent.add(PROPERTY_ROLE, role);
        addPropertiesFromWebinarDetailsToEvent(scheduleStaffEvent, webinarDetails);
        if (failureReason != null) {
            scheduleStaffEvent.add(PROPERTY_FAILURE_REASON, failureReason);
        }
        telemetry.send(scheduleStaffEvent);
    }

    public void onWebinarSummaryViewed(IWebinarDetails webinarDetails) {
        ITelemetry.IEvent webinarSummaryEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        webinarSummaryEvent.add(PROPERTY_ACTION, Action.VIEW_SUMMARY.toString());
        addPropertiesFromWebinarDetailsToEvent(webinarSummaryEvent, webinarDetails);
        telemetry.send(webinarSummaryEvent);
    }

    /**
     * The stored click count is incremented before the event is built, so the reported value
     * includes this click: after two earlier clicks the event carries 3.
     */
    public void onShareWebinarAttempt(IWebinarDetails webinarDetails) {
        telemetrySharedPreferencesManager.incrementShareWebinarButtonClickCount();
        ITelemetry.IEvent shareWebinarEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        shareWebinarEvent.add(PROPERTY_ACTION, Action.SHARE.toString());
        shareWebinarEvent.add(PROPERTY_SHARE_WEBINAR_BUTTON_CLICK_COUNT, String.valueOf(telemetrySharedPreferencesManager.getShareWebinarButtonClickCount()));
        addPropertiesFromWebinarDetailsToEvent(shareWebinarEvent, webinarDetails);
        telemetry.send(shareWebinarEvent);
    }

    public void onCancelWebinarResponse(IWebinarDetails webinarDetails, String failureReason) {
        ITelemetry.IEvent cancelWebinarEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SCHEDULING, telemetry, telemetrySharedPreferencesManager);
        cancelWebinarEvent.add(PROPERTY_ACTION, Action.CANCEL.toString());
        addPropertiesFromWebinarDetailsToEvent(cancelWebinarEvent, webinarDetails);
        if (failureReason != null) {
            cancelWebinarEvent.add(PROPERTY_FAILURE_REASON, failureReason);
        }
        telemetry.send(cancelWebinarEvent);
    }

    /**
     * Adds the webinar fields common to the detail-based events. Occurrence count is the size of
     * the details' times list, so a webinar with three scheduled times reports "3". Days in future
     * comes from TimeUtils.calculateDaysBefore on the start time. Every value is sent as a string.
     */
    private void addPropertiesFromWebinarDetailsToEvent(ITelemetry.IEvent event, IWebinarDetails webinarDetails) {
        event.add(PROPERTY_WEBINAR_TYPE, webinarDetails.getWebinarType().getValue());
        event.add(PROPERTY_OCCURRENCE_TYPE, webinarDetails.getRecurrenceType().getValue());
        event.add(PROPERTY_OCCURRENCE_COUNT, String.valueOf(webinarDetails.getTimes().size()));
        event.add(PROPERTY_DAYS_IN_FUTURE, String.valueOf(TimeUtils.calculateDaysBefore(webinarDetails.getStartTime())));
        event.add(PROPERTY_REGISTRANT_COUNT, String.valueOf(webinarDetails.getNumberOfRegistrants()));
    }

    /**
     * The value sent for the Action property is the string passed to each constant, returned by
     * toString, so renaming a constant leaves the sent value unchanged.
     */
    public enum Action {
        SCHEDULE("Schedule"),
        EDIT("Edit"),
        STAFF("Staff"),
        VIEW_SUMMARY("ViewSummary"),
        SHARE("Share"),
        CANCEL("Cancel");

        private String name;

        Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Names the edited field; toString supplies the value sent under the sub action property.
     */
    public enum EditSubAction {
        SUBJECT("Subject"),
        TIME("Time"),
        TIMEZONE("TimeZone"),
        DESCRIPTION("Description"),
        LANGUAGE("Language"),
        ADD_SESSION("Add Session"),
        CANCEL_SESSION("Cancel Session");

        private String name;

        EditSubAction(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }
    /**
     * Staff operations reported under the sub action property, with the role sent alongside.
     */
    public enum StaffSubAction {
        ADD("Add"),
        REMOVE("Remove"),
        COPY_JOIN_LINK("CopyJoinLink"),
        RESEND_INVITE("ResendInvite");

        private String name;

        StaffSubAction(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
