package unnamed;

/**
 * The session state this app keeps: the user's participant id.
 */
public class SessionState {

    private static final SessionState INSTANCE = new SessionState();

    public static SessionState getInstance() {
        return INSTANCE;
    }

    public int getLocalParticipantId() {
        Participant self = UserRole.getParticipant();
        return self == null ? 0 : self.getId();
    }
}
