package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's questions and answers: whether Q&A is on, the questions the user has not read, and listeners.
 */
public class QAndAManager {

    public interface MessageListener {
        void onQAndAMessage();
    }

    public interface StatusListener {
        void setQAndAAvailable(boolean available);
    }

    private final ListenerList<MessageListener> messageListeners = new ListenerList<MessageListener>();
    private final ListenerList<StatusListener> statusListeners = new ListenerList<StatusListener>();
    private final List<String> unreadQuestions = new ArrayList<String>();
    private boolean qAndAEnabled;

    public void addListener(MessageListener l) { messageListeners.add(l); }
    public void removeListener(MessageListener l) { messageListeners.remove(l); }
    public void addListener(StatusListener l) { statusListeners.add(l); }
    public void removeListener(StatusListener l) { statusListeners.remove(l); }

    public boolean isQAndAEnabled() {
        return qAndAEnabled;
    }

    public synchronized List<String> getUnreadQuestions() {
        return new ArrayList<String>(unreadQuestions);
    }
}
