package unnamed;

/**
 * A calendar event that holds a meeting's join link.
 */
public class CalendarEvent {

    private final String eventId;
    private final String title;
    private final String joinUrl;
    private final long startTime;
    private final String calendarId;

    public CalendarEvent(String eventId, String title, String joinUrl, long startTime, String calendarId) {
        this.eventId = eventId;
        this.title = title;
        this.joinUrl = joinUrl;
        this.startTime = startTime;
        this.calendarId = calendarId;
    }

    public String getEventId() { return eventId; }
    public String getTitle() { return title; }
    public String getJoinUrl() { return joinUrl; }
    public long getStartTime() { return startTime; }
    public String getCalendarId() { return calendarId; }
}
