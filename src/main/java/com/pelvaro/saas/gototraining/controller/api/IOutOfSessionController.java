package com.pelvaro.saas.gototraining.controller.api;

import com.pelvaro.saas.gototraining.networking.data.pre_session.EditWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.ScheduleWebinarParameters;

/**
 * Defines a controller for the out of session experience phase, with operations that manage
 * scheduled webinars/series.
 */
public interface IOutOfSessionController {

    /**
     * Reason for a failure when adding a co-organizer to a scheduled session/series.
     */
    enum AddCoOrganizerFailureReason {
        /**
         * These first three values are general request failures. The groups below are validation
         * outcomes specific to co-organizers.
         */
        AUTH_FAILURE,
        NETWORK_ERROR,
        UNKNOWN_ERROR,

        /**
         * Match the name and email arguments of addExternalOrganizer.
         */
        INVALID_NAME,
        INVALID_EMAIL,

        /**
         * Matches the organizerKey argument of addInternalOrganizer.
         */
        INVALID_ORGANIZER_KEY,
        WEBINAR_ALREADY_ENDED,
        MAX_COORGANIZERS_REACHED,
    }

    /**
     * Reason for a failure when adding a panelist to a scheduled session/series.
     */
    enum AddPanelistFailureReason {
        /**
         * Panelists can only be added by name and email, so unlike co-organizers there is no
         * invalid-key value.
         */
        AUTH_FAILURE,
        NETWORK_ERROR,
        UNKNOWN_ERROR,

        INVALID_NAME,
        INVALID_EMAIL,

        WEBINAR_ALREADY_ENDED,
        MAX_PANELISTS_REACHED,
    }

    /**
     * Values after NETWORK_ERROR reject the schedule supplied in ScheduleWebinarParameters. They
     * include checks on start and end times, subject, session count and recurrence.
     */
    enum CreateWebinarFailureReason {
        AUTH_FAILURE,
        NETWORK_ERROR,

        WEBINAR_START_TIME_IN_PAST,
        WEBINAR_END_TIME_BEFORE_START_TIME,
        WEBINAR_OVER_ONE_YEAR_IN_FUTURE,
        WEBINAR_INVALID_SUBJECT,
        WEBINAR_EXCEEDS_MAX_SESSION_LIMIT,
        WEBINAR_EMPTY_TIMES_LIST,
        WEBINAR_OVERLAPPING_TIMES,
        WEBINAR_INVALID_RECURRENCE_END_DATE,
        UNKNOWN_ERROR,
    }

    /**
     * Unlike creation, this adds WEBINAR_NOT_FOUND, WEBINAR_IN_SESSION and WEBINAR_ALREADY_ENDED,
     * since the target webinar must already exist and not have started.
     */
    enum UpdateWebinarFailureReason {
        AUTH_FAILURE,
        NETWORK_ERROR,

        WEBINAR_NOT_FOUND,
        WEBINAR_START_TIME_IN_PAST,
        WEBINAR_IN_SESSION,
        WEBINAR_END_TIME_BEFORE_START_TIME,
        WEBINAR_OVER_ONE_YEAR_IN_FUTURE,
        WEBINAR_INVALID_SUBJECT,
        WEBINAR_INVALID_DESCRIPTION,
        WEBINAR_EMPTY_TIMES_LIST,
        WEBINAR_EXCEEDS_MAX_SESSION_LIMIT,
        WEBINAR_ALREADY_ENDED,
        WEBINAR_OVERLAPPING_TIMES,
        UNKNOWN_ERROR,
    }

    /**
     * A webinar can only be cancelled if it exists, is not running and has not ended.
     */
    enum CancelWebinarFailureReason {
        AUTH_FAILURE,
        NETWORK_ERROR,
        UNKNOWN_ERROR,
        WEBINAR_ALREADY_ENDED,
        WEBINAR_IN_SESSION,
        WEBINAR_NOT_FOUND,
    }

    /**
     * Shared reasons for calls that have no operation-specific validation values.
     */
    enum FailureReason {
        AUTH_FAILURE,
        NETWORK_ERROR,
        WEBINAR_NOT_FOUND,
        UNKNOWN_ERROR,
    }

    /**
     * Repeats the time checks of CreateWebinarFailureReason and adds WEBINAR_NOT_FOUND for an
     * unknown series key. There are no subject or recurrence checks.
     */
    enum AddWebinarToSeriesFailureReason {
        AUTH_FAILURE,
        NETWORK_ERROR,
        WEBINAR_NOT_FOUND,
        WEBINAR_START_TIME_IN_PAST,
        WEBINAR_END_TIME_BEFORE_START_TIME,
        WEBINAR_OVER_ONE_YEAR_IN_FUTURE,
        WEBINAR_EXCEEDS_MAX_SESSION_LIMIT,
        WEBINAR_OVERLAPPING_TIMES,
        UNKNOWN_ERROR,
    }

    // Webinar / Series

    public void validateWebinarId(String webinarId);

    /**
     * Gets details for a webinar/series based on a webinar key
     * @param webinarKey GUID for this scheduled session (Series anchor or individual Session instance)
     */
    public void getWebinarDetailsByKey(final String webinarKey);

    /**
     * Returns a subset of scheduled webinars that are not considered previous or in-session.
     * @param offset 0 index based pagination, value starting at 0 and adding page size for each page.
     * @param pageSize Max number of webinars to include in this page view. Not guaranteed to equal this
     *                 amount, just a maximum amount.
     */
    public void getUpcomingWebinars(int offset, int pageSize);

    /**
     * Used to find all registrants currently associated with a webinar.
     * @param webinarKey GUID for this scheduled session (Series anchor or individual Session instance)
     */
    public void getWebinarRegistrants(final String webinarKey);

// Organizers

    /**
     * Add a co-organizer to the session with the specific name/email provided.
     *
     * @param webinarKey   GUID for this scheduled session (Series anchor or individual Session instance)
     * @param name         name of the co-organizer
     * @param email        email of the co-organizer
     */
    public void addExternalOrganizer(final String webinarKey, String name, String email);

    /**
     * Add a co-organizer to the session based on an individual's organizer key
     *
     * @param webinarKey   GUID for this scheduled session (Series anchor or individual Session instance)
     * @param organizerKey Key issued from the backend that identifies an organizer.
     */
    public void addInternalOrganizer(final String webinarKey, Long organizerKey);

    /**
     * Co-organizers listed here are later addressed by organizerKey in deleteCoOrganizer and
     * resendCoOrganizerInvitation.
     */
    public void getWebinarCoOrganizers(final String webinarKey);

    /**
     * The same organizerKey type is taken by addInternalOrganizer.
     */
    public void deleteCoOrganizer(final String webinarKey, Long organizerKey, boolean notifyAttendees);

    public void resendCoOrganizerInvitation(final String webinarKey, Long organizerKey, boolean notifyAttendees);

    // Panelists

    /**
     * Add a panelist to the session
     * @param webinarKey GUID for this scheduled session (Series anchor or individual Session instance)
     * @param name name of the panelist
     * @param email email of the panelist
     */
    public void addPanelist(final String webinarKey, String name, String email);

    /**
     * Panelists listed here are later addressed by panelistKey in deletePanelist and
     * resendPanelistInvitation.
     */
    public void getWebinarPanelists(final String webinarKey);

    public void deletePanelist(final String webinarKey, Long panelistKey);

    /**
     * Takes a seriesKey where the other panelist calls take a webinarKey.
     */
    public void resendPanelistInvitation(String seriesKey, Long panelistKey);

    // Create / Update Webinar

    /**
     * Schedules a new webinar with the back-end server
     * @param webinarDetails Details passed to the server indicating when/what a new webinar contains
     */
    public void createWebinar(ScheduleWebinarParameters webinarDetails);

    /**
     * Adds a new date and time to an existing series.
     * @param seriesKey Key for the series to add a new webinar instance for
     * @param webinarDetails Parameters describing the new webinar instance
     */
    public void addWebinarToSeries(final String seriesKey, EditWebinarParameters webinarDetails);

    /**
     *
     * @param webinarKey GUID for this scheduled session (Series anchor or individual Session instance)
     * @param webinarDetails Webinar details to use for editing the parameters with the server
     * @param updateAllInstances Determines whether to apply this change to just this webinar instance or all instances of the series it belongs to
     */
    public void updateWebinarInfo(final String webinarKey, EditWebinarParameters webinarDetails, boolean updateAllInstances);

    /**
     * Single-field form of updateWebinarInfo, where bUpdateAll plays the role of
     * updateAllInstances. The description and locale variants below follow the same pattern.
     */
    public void updateWebinarSubject(final String webinarKey, String Subject, boolean bUpdateAll);

    public void updateWebinarDescription(final String webinarKey, String Description, boolean bUpdateAll);

    public void updateWebinarLocale(final String webinarKey, String LocaleName, boolean bUpdateAll);

    // Cancel Webinar / Series
    /**
     * Cancels the single session or series associated with the parameter.
     * @param webinarkey GUID for this scheduled session (Series anchor or individual Session instance)
     * @param cancelAll Cancel all instances of the series the webinar belongs to or just this instance.
     */
    public void cancelWebinar(final String webinarkey, boolean cancelAll);

    /**
     * Takes a series key, whereas cancelWebinar takes any webinar key and uses cancelAll to widen
     * its scope.
     */
    public void cancelAllWebinars(final String serieskey, boolean updateAll);
}
