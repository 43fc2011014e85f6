package unnamed;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One meeting as the meeting service describes it.
 */
public class MeetingDetails {

    private final Long meetingId;
    private final String subject;
    private final Date startTime;
    private final Date endTime;
    private final boolean recurring;
    private final boolean active;

    public MeetingDetails(Long meetingId, String subject, Date startTime, Date endTime, boolean recurring, boolean active) {
        this.meetingId = meetingId;
        this.subject = subject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recurring = recurring;
        this.active = active;
    }

    MeetingDetails(JSONObject json) {
        this(json.has("meetingId") ? json.optLong("meetingId") : null, json.optString("subject", null),
                parseTime(json.optString("startTime", null)), parseTime(json.optString("endTime", null)),
                "recurring".equalsIgnoreCase(json.optString("meetingType")) || json.optBoolean("recurring"),
                "ACTIVE".equalsIgnoreCase(json.optString("status")));
    }

    static Date parseTime(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            LogEntry.warn("MeetingDetails: bad time " + value);
            return null;
        }
    }

    public Long getId() { return meetingId; }
    public Long getMeetingId() { return meetingId; }
    public String getSubject() { return subject; }
    public Date getStartTime() { return startTime; }
    public Date getEndTime() { return endTime; }
    public boolean isRecurring() { return recurring; }
    public boolean isActive() { return active; }
}
