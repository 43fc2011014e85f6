package unnamed;

import java.util.List;

/**
 * The user's upcoming meetings found in the device calendar.
 */
public interface HallwayBinder {

    /** Calendar events with a join link that start between now + from and now + to (milliseconds). */
    List<CalendarEvent> getEvents(long from, long to);

    /** The same events as meetings to join. */
    List<MeetingInfo> getMeetings(long from, long to);

    /** What the last look at the calendar found, for analytics. */
    String getState();

    /** The calendar context of the last look (how many events), for analytics. */
    String getEventContext();
}
