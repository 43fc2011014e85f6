package unnamed;

/**
 * The user's role in the running meeting, and the listeners that follow it.
 */
public class MeetingRole {

    private static final MeetingRole INSTANCE = new MeetingRole();

    private final ListenerList<MeetingRoleListener> listeners = new ListenerList<MeetingRoleListener>();

    public static MeetingRole getInstance() {
        return INSTANCE;
    }

    /** The user is in a running meeting. */
    public boolean isActive() {
        return UserRole.getParticipant() != null;
    }

    public boolean isOrganizer() {
        return UserRole.getInstance().getRole() == Participant.Role.ORGANIZER;
    }

    public boolean isPresenter() {
        return UserRole.getInstance().getRole() == Participant.Role.PRESENTER
                || MeetingManager.getInstance().getUserName() != null
                && MeetingManager.getInstance().getUserName().equals(MeetingManager.getInstance().getPresenterName());
    }

    public void addListener(MeetingRoleListener l) {
        listeners.add(l);
        if (UserRole.getParticipant() != null) {
            UserRole.getParticipant().addListener(l);
        }
    }

    public void removeListener(MeetingRoleListener l) {
        listeners.remove(l);
        if (UserRole.getParticipant() != null) {
            UserRole.getParticipant().removeListener(l);
        }
    }
}
