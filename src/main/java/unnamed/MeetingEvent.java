package unnamed;

/**
 * What happened to a meeting the organizer follows.
 */
public enum MeetingEvent {
    STARTED, ENDED, UPDATED
}
