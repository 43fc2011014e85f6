package unnamed;

/**
 * Tracks the in-session screen: each time it comes back to the front it is counted and logged.
 */
public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private int resumes;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityResumed() {
        resumes++;
        LogEntry.info("SessionTracker: in-session screen resumed (" + resumes + ")");
    }
}
