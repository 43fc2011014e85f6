package unnamed;

/**
 * An HD faces session on the video service: its id, the credentials it was created with, its reference id and key.
 */
public class VideoSession {

    private final String sessionId;
    private final SessionCredentials credentials;
    private VideoReferenceId referenceId;
    private VideoSessionKey sessionKey;

    VideoSession(String sessionId, SessionCredentials credentials) {
        this.sessionId = sessionId;
        this.credentials = credentials;
    }

    public String getSessionId() { return sessionId; }
    public SessionCredentials getCredentials() { return credentials; }
    public void setReferenceId(VideoReferenceId referenceId) { this.referenceId = referenceId; }
    public void setSessionKey(VideoSessionKey sessionKey) { this.sessionKey = sessionKey; }
}
