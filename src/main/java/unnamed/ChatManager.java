package unnamed;

import com.google.inject.ProvidedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's chat: the conversation, the messages the user has not seen yet, whether chat is allowed, and the
 * listeners that follow it.
 */
@ProvidedBy(ChatManagerProvider.class)
public class ChatManager {

    public interface MessageListener {
        void onChatMessage(ChatMessage message);
        default void onRecipientChanged(String recipient) { }
    }

    public interface StatusListener {
        void setChatAvailable(boolean chatAvailable);
    }

    private final ListenerList<MessageListener> messageListeners = new ListenerList<MessageListener>();
    private final ListenerList<StatusListener> statusListeners = new ListenerList<StatusListener>();
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private final List<ChatMessage> unread = new ArrayList<ChatMessage>();
    private boolean chatEnabled;

    public void addListener(MessageListener l) { messageListeners.add(l); }
    public void removeListener(MessageListener l) { messageListeners.remove(l); }
    public void addListener(StatusListener l) { statusListeners.add(l); }
    public void removeListener(StatusListener l) { statusListeners.remove(l); }

    public synchronized boolean isChatEnabled() {
        return chatEnabled;
    }

    public synchronized List<ChatMessage> getUnreadMessages() {
        return new ArrayList<ChatMessage>(unread);
    }

    synchronized List<ChatMessage> readMessages() {
        unread.clear();
        return new ArrayList<ChatMessage>(messages);
    }

    /** Adds the user's message to the conversation and tells the listeners. */
    public void sendMessage(ChatMessage message) {
        synchronized (this) {
            messages.add(message);
        }
        for (MessageListener l : messageListeners) l.onChatMessage(message);
    }
}
