package unnamed;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.networking.rest.meeting.audio.AudioInfo;

/**
 * Holds the meeting the user joins or is in, who the user is in it, and how the join was launched.
 */
public class MeetingManager {

    private static final MeetingManager INSTANCE = new MeetingManager();

    private final MeetingSession2 session = new MeetingSession2();

    private String userName;
    private String userEmail;
    private boolean widgetLaunch;
    private boolean notificationLaunch;
    private boolean postMeetingShown;

    public static MeetingManager getInstance() {
        return INSTANCE;
    }

    public static MeetingSession2 getSession() {
        return INSTANCE.session;
    }

    public static MeetingSession2 getMeetingSession() {
        return INSTANCE.session;
    }

    public static MeetingSession2 getCurrentMeeting() {
        return INSTANCE.session;
    }

    /** Shows a meeting id in groups of three digits: 123-456-789. */
    public static String formatMeetingId(String meetingId) {
        String digits = meetingId.replaceAll("[^0-9]", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 3 == 0) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }

    public void addListener(MeetingSession.Listener l) { session.addListener(l); }
    public void removeListener(MeetingSession.Listener l) { session.removeListener(l); }

    public MeetingInfo getMeetingInfo() { return session.getMeetingInfo(); }
    public AudioInfo getAudioInfo() { return session.getServerInfo(); }
    public String getPresenterName() { return session.getPresenterName(); }
    public void setMeetingId(String meetingId) { session.setMeetingId(meetingId); }

    void setUser(String name, String email) {
        userName = name;
        userEmail = email;
    }

    public String getUserName() { return userName; }
    public String getUserEmail() { return userEmail; }
    /** The user signed in as an organizer. */
    public boolean isOrganizer() {
        return new ControllerProvider().get().isOrganizer();
    }

    /** The user waits for the meeting to start (hallway or waiting room). */
    public boolean isInWaitingArea() {
        G2MApplication.AppState state = G2MApplication.getAppState();
        return state == G2MApplication.AppState.Hallway || state == G2MApplication.AppState.WaitingRoom;
    }

    public boolean isWidgetLaunch() { return widgetLaunch; }
    public void setWidgetLaunch(boolean widgetLaunch) { this.widgetLaunch = widgetLaunch; }
    public boolean isNotificationLaunch() { return notificationLaunch; }
    public void setNotificationLaunch(boolean notificationLaunch) { this.notificationLaunch = notificationLaunch; }

    /** The post-meeting screen is up: the meeting is over for this user. */
    public void onPostMeetingStarted() {
        postMeetingShown = true;
    }

    public void onPostMeetingPaused() {
        if (postMeetingShown) {
            postMeetingShown = false;
            session.setMeetingId(null);
        }
    }
}
