package unnamed;

/**
 * The hallway's join flow: whether it runs or waits (while the organizer signs in), the organizer's sign-in state,
 * the join's stored data, and the listeners that follow its connection.
 */
public class ConfigHolder {

    public interface Listener {
        void onConnectionLost();
        void onServiceResponse(int result);
    }

    /** Whether the organizer signed in from the hallway. */
    public static class LoginState {
        private boolean loggedIn;

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();
    private final LoginState loginState = new LoginState();
    private final StorageHolder storageHolder = new StorageProvider().get();
    private boolean running;

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    public LoginState getLoginState() { return loginState; }
    public StorageHolder getStorageHolder() { return storageHolder; }

    public boolean isRunning() { return running; }
    public void pause() { running = false; }
    public void resume() { running = true; }

    /** Joins the meeting the storage holds. */
    public void startJoin() {
        running = true;
        MeetingManager.getSession().setMeetingId(storageHolder.getMeetingId());
        MeetingManager.getSession().setGlobalSessionKey(storageHolder.getGlobalSessionKey());
        com.seltaren.android.gotomeeting.G2MApplication.getInstance().connect(ConnectionManager.ConnectionSource.MANUAL);
    }
}
