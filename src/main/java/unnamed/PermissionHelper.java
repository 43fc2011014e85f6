package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.Date;

/**
 * Invites others to a meeting: offers the share apps with the meeting's subject, time and join link.
 */
public class PermissionHelper {

    @Inject
    private static OrganizerModel organizerModel;

    private final Activity activity;
    private final String meetingId;
    private final String subject;
    private final Date start;

    public PermissionHelper(Activity activity, MeetingAndAudioInfo info) {
        this(activity, String.valueOf(info.getMeeting().getMeetingId()), info.getMeeting().getSubject(),
                info.getMeeting().getStartTime());
    }

    public PermissionHelper(Activity activity, MeetingInfo info) {
        this(activity, String.valueOf(info.getMeetingId()), info.getSubject(), info.getStartDate());
    }

    private PermissionHelper(Activity activity, String meetingId, String subject, Date start) {
        this.activity = activity;
        this.meetingId = meetingId;
        this.subject = subject;
        this.start = start;
    }

    public void start() {
        String organizer = organizerModel != null ? organizerModel.getUserName() : null;
        StringBuilder text = new StringBuilder();
        if (organizer != null) {
            text.append(organizer).append(" invites you to a meeting.\n");
        }
        text.append(subject == null ? "" : subject).append('\n');
        if (start != null) {
            text.append(DateFormatter.formatDate(start)).append(' ').append(DateFormatter.formatTime(start)).append('\n');
        }
        text.append(ServerSettings.getInstance().getGlobalMeetingUrl()).append("/join/").append(meetingId);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, subject));
    }

    public void show() {
        start();
    }
}
