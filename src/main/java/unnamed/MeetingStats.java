package unnamed;

/**
 * What the user did in the meeting, for the post-meeting rating rules: when the user was present, how often the
 * mute changed, when the user left.
 */
public class MeetingStats {

    private String presentDevice;
    private long presentSince;
    private int muteChanges;
    private long duration;

    /** The user is present in the meeting (from the named device). */
    public void setPresent(String device) {
        presentDevice = device;
        presentSince = System.currentTimeMillis();
    }

    public void onMuteChanged() {
        muteChanges++;
    }

    public void onLeave() {
        if (presentSince > 0) {
            duration += System.currentTimeMillis() - presentSince;
            presentSince = 0;
        }
        LogEntry.info("MeetingStats: present on " + presentDevice + " for " + duration + " ms, " + muteChanges + " mute changes");
    }
}
