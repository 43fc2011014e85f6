package unnamed;

/**
 * The meeting a session message is about: its id and subject.
 */
public class SessionInfo {

    private final String meetingId;
    private final String subject;

    public SessionInfo(String meetingId, String subject) {
        this.meetingId = meetingId;
        this.subject = subject;
    }

    public String getMeetingId() { return meetingId; }
    public String getSubject() { return subject; }
}
