package unnamed;

/**
 * Tracks the steps of a join (connected, screen view up, finished) and whether a reconnect is pending, and logs how
 * long the join took.
 */
public class ConnectionNotifier {

    private static final ConnectionNotifier INSTANCE = new ConnectionNotifier();

    private long joinStarted;
    private boolean connected;
    private boolean screenViewCreated;

    public static ConnectionNotifier getInstance() {
        return INSTANCE;
    }

    /** A new join starts. */
    public synchronized void clear() {
        joinStarted = System.currentTimeMillis();
        connected = false;
        screenViewCreated = false;
    }

    public synchronized void notifyConnected() {
        connected = true;
    }

    public synchronized void onScreenViewCreated() {
        screenViewCreated = true;
    }

    public synchronized void notifyJoinFinished() {
        LogEntry.info("ConnectionNotifier: join finished after " + (System.currentTimeMillis() - joinStarted) + " ms"
                + (connected ? ", connected" : "") + (screenViewCreated ? ", screen shown" : ""));
    }

    /** The user gave up on the meeting it was reconnecting to: the join starts over. */
    public synchronized void cancelReconnect() {
        clear();
    }
}
