package unnamed;

/**
 * The session's participants as this app knows them: the user's own entry.
 */
public class ParticipantManager {

    private static final ParticipantManager INSTANCE = new ParticipantManager();

    public static ParticipantManager getInstance() {
        return INSTANCE;
    }

    public Participant getSelf() {
        return UserRole.getParticipant();
    }
}
