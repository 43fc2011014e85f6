package com.pelvaro.saas.gototraining.delegate.api;

/**
 * Responsible for setting permissions for the attendee at the session level.
 * The installed feature will set permissions such that an attendee cannot become a presenter or organizer.
 */
public interface IAttendeeDelegate extends ISessionFeatureDelegate {
    // no interface yet - provide minimums for consumer to work with
}
