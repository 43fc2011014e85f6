package unnamed;

/**
 * Hears when the user's role in the meeting changes.
 */
public abstract class MeetingRoleListener implements Participant.Listener {
}
