package unnamed;

/**
 * The meeting session with the in-session actions the app controls: refreshing what the session shows and the
 * outcome of a dial-out.
 */
public class MeetingSession2 extends MeetingSession {

    /** Tells listeners to show the session's current info again. */
    public void refresh() {
        for (Listener l : listeners) {
            l.onMeetingInfoChanged(getMeetingInfo());
            l.onPresenterChanged(getPresenterName());
        }
    }

    public void onDialoutSucceeded() {
        for (Listener l : listeners) l.onMeetingMessage("dialout-succeeded");
    }

    public void onDialoutFailed() {
        for (Listener l : listeners) l.onMeetingMessage("dialout-failed");
    }
}
