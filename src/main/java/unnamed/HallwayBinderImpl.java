package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the device calendar's event instances and keeps those whose location or description holds a join link
 * (a link ending in a 9-digit meeting id).
 */
public class HallwayBinderImpl implements HallwayBinder {

    private static final Pattern JOIN_URL = Pattern.compile("https?://\\S+/(?:join/)?(\\d{3}-?\\d{3}-?\\d{3})\\b");

    private final Context context;
    private String state = "NotRead";
    private int eventCount;

    @Inject
    public HallwayBinderImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized List<CalendarEvent> getEvents(long from, long to) {
        List<CalendarEvent> events = new ArrayList<CalendarEvent>();
        long now = System.currentTimeMillis();
        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, now + from);
        ContentUris.appendId(uri, now + to);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri.build(), new String[]{CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,
                    CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.CALENDAR_ID}, null, null,
                    CalendarContract.Instances.BEGIN);
            while (cursor != null && cursor.moveToNext()) {
                String url = findJoinUrl(cursor.getString(2));
                if (url == null) {
                    url = findJoinUrl(cursor.getString(3));
                }
                if (url != null) {
                    events.add(new CalendarEvent(cursor.getString(0), cursor.getString(1), url, cursor.getLong(4), cursor.getString(5)));
                }
            }
            state = events.isEmpty() ? "NoMeetings" : "HasMeetings";
        } catch (SecurityException e) {
            state = "NoPermission";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        eventCount = events.size();
        return events;
    }

    @Override
    public List<MeetingInfo> getMeetings(long from, long to) {
        List<MeetingInfo> meetings = new ArrayList<MeetingInfo>();
        for (CalendarEvent event : getEvents(from, to)) {
            Matcher m = JOIN_URL.matcher(event.getJoinUrl());
            if (m.find()) {
                Long id = Long.valueOf(m.group(1).replace("-", ""));
                meetings.add(new MeetingInfo(new MeetingDetails(id, event.getTitle(), new Date(event.getStartTime()), null,
                        false, false), null, null, MeetingStatus.State.NotStarted));
            }
        }
        return meetings;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getEventContext() {
        return "calendar:" + state + ":" + eventCount;
    }

    private static String findJoinUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = JOIN_URL.matcher(text);
        return m.find() ? m.group() : null;
    }
}
