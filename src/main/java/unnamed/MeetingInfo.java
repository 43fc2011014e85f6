package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * A meeting as the join and organizer screens show it: its details, organizer, webinar key and state.
 * Meetings sort by start time.
 */
public class MeetingInfo implements Comparable<MeetingInfo> {

    private final MeetingDetails details;
    private final String organizerName;
    private final String webinarKey;
    private MeetingStatus.State state;

    public MeetingInfo(MeetingDetails details, String organizerName, String webinarKey, MeetingStatus.State state) {
        this.details = details;
        this.organizerName = organizerName;
        this.webinarKey = webinarKey;
        this.state = state;
    }

    MeetingInfo(JSONObject json) {
        this(new MeetingDetails(json), json.optString("organizerName", null), json.optString("webinarKey", null),
                MeetingStatus.State.NotStarted);
    }

    public MeetingDetails getDetails() { return details; }
    public Long getMeetingId() { return details.getMeetingId(); }
    public String getSubject() { return details.getSubject(); }
    public String getTitle() { return details.getSubject(); }
    public Date getStartDate() { return details.getStartTime(); }
    public String getOrganizerName() { return organizerName; }
    public String getWebinarKey() { return webinarKey; }
    public MeetingStatus.State getState() { return state; }

    void setState(MeetingStatus.State state) {
        this.state = state;
    }

    /** The start date and time in the user's format. */
    public String formatDateTime(Context context) {
        Date start = getStartDate();
        return start == null ? "" : DateUtils.formatDateTime(context, start.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @Override
    public int compareTo(MeetingInfo another) {
        Date mine = getStartDate();
        Date theirs = another.getStartDate();
        if (mine == null || theirs == null) {
            return mine == null ? (theirs == null ? 0 : 1) : -1;
        }
        return mine.compareTo(theirs);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof MeetingInfo && getMeetingId() != null && getMeetingId().equals(((MeetingInfo) o).getMeetingId()));
    }

    @Override
    public int hashCode() {
        return getMeetingId() == null ? 0 : getMeetingId().hashCode();
    }
}
