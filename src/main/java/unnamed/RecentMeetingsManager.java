package unnamed;

/**
 * Tells the recent-meetings screen when the user picks a meeting or asks for a refresh.
 */
public class RecentMeetingsManager {

    public interface Listener {
        void onMeetingSelected(String meetingId);
        void onRefresh();
    }

    private static final RecentMeetingsManager INSTANCE = new RecentMeetingsManager();

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();

    public static RecentMeetingsManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    public void selectMeeting(String meetingId) {
        for (Listener l : listeners) l.onMeetingSelected(meetingId);
    }

    public void refresh() {
        for (Listener l : listeners) l.onRefresh();
    }
}
