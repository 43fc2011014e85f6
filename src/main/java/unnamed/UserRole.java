package unnamed;

/**
 * Who the user is in the session: the signed-in organizer's credentials, the user's participant entry and role.
 */
public class UserRole {

    private static final UserRole INSTANCE = new UserRole();

    private static Participant participant;

    private SessionCredentials credentials;
    private boolean firstOrganizer;

    public static UserRole getInstance() {
        return INSTANCE;
    }

    public static Participant getParticipant() {
        return participant;
    }

    /** The organizer's credentials; invalid ones when nobody signed in. */
    public SessionCredentials getCredentials() {
        return credentials != null ? credentials : new SessionCredentials(null, null, 0, true);
    }

    public void setCredentials(SessionCredentials credentials) {
        this.credentials = credentials;
    }

    public Participant.Role getRole() {
        return participant == null ? Participant.Role.ATTENDEE : participant.getRole();
    }

    /** The organizer who started the session (not a co-organizer who joined later). */
    public boolean isFirstOrganizer() {
        return firstOrganizer;
    }

    public void setFirstOrganizer(boolean firstOrganizer) {
        this.firstOrganizer = firstOrganizer;
    }

    /** A guest has no organizer credentials. */
    public boolean isGuest() {
        return credentials == null || !credentials.isValid();
    }

    /** Everyone but the session's first organizer may simply leave; the organizer ends it. */
    public boolean isLeaveAllowed() {
        return !firstOrganizer;
    }
}
