package unnamed;

/**
 * The session's one state tracker.
 */
public class SessionStateProvider {

    private static final SessionStateTracker TRACKER = new SessionStateTracker();

    public static SessionStateTracker getTracker() {
        return TRACKER;
    }
}
