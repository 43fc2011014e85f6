package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The meetings the user joined lately, newest first, each once.
 */
public class RecentMeetingStore {

    private static final int MAX = 10;
    private static final RecentMeetingStore INSTANCE = new RecentMeetingStore();

    private final LinkedList<MeetingInfo> recent = new LinkedList<MeetingInfo>();

    public static RecentMeetingStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<MeetingInfo> getRecent() {
        return new ArrayList<MeetingInfo>(recent);
    }

    synchronized void add(MeetingInfo meeting) {
        recent.remove(meeting);
        recent.addFirst(meeting);
        while (recent.size() > MAX) {
            recent.removeLast();
        }
    }
}
