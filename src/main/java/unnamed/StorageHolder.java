package unnamed;

/**
 * What a join keeps until it runs: the meeting id, the global session key and whether a join is under way.
 */
public class StorageHolder {

    private String meetingId;
    private String globalSessionKey;
    private boolean joining;

    public String getMeetingId() { return meetingId; }
    public void setMeetingId(String meetingId) { this.meetingId = meetingId; }
    public String getGlobalSessionKey() { return globalSessionKey; }
    public void setGlobalSessionKey(String key) { this.globalSessionKey = key; }
    public void setJoining(boolean joining) { this.joining = joining; }
}
