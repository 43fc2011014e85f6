package unnamed;

/**
 * Follows what the session allows (the attendee list) and its events.
 */
public class SessionStateTracker {

    public interface Listener {
        void onAttendeeListChanged(boolean visible);
        void onEventReceived(SessionEvent event);
        void onStatusChanged(boolean connected);
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();
    private boolean attendeeListEnabled;

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    public boolean isAttendeeListEnabled() {
        return attendeeListEnabled;
    }
}
