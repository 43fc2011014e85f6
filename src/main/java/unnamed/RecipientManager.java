package unnamed;

import java.util.ArrayList;

/**
 * Who the user can chat with and whom the user chose.
 */
public class RecipientManager {

    public interface SelectionListener {
        void onRecipientSelected(ChatRecipient recipient);
    }

    public interface RecipientListListener {
        void onRecipientsChanged(ArrayList<ChatRecipient> recipients);
        void onChatAvailabilityChanged(boolean show);
    }

    private final ListenerList<SelectionListener> selectionListeners = new ListenerList<SelectionListener>();
    private final ListenerList<RecipientListListener> listListeners = new ListenerList<RecipientListListener>();
    private final ArrayList<ChatRecipient> recipients = new ArrayList<ChatRecipient>();

    public void addSelectionListener(SelectionListener l) { selectionListeners.add(l); }
    public void addRecipientListListener(RecipientListListener l) { listListeners.add(l); }
    public void removeRecipientListListener(RecipientListListener l) { listListeners.remove(l); }
    public void removeSelectionListener(SelectionListener l) { selectionListeners.remove(l); }

    public synchronized ArrayList<ChatRecipient> getRecipients() {
        return new ArrayList<ChatRecipient>(recipients);
    }

    /** The position of the participant's entry, or -1. */
    public synchronized int indexOfParticipant(int participantId) {
        for (int i = 0; i < recipients.size(); i++) {
            Participant p = recipients.get(i).getParticipant();
            if (p != null && p.getId() == participantId) {
                return i;
            }
        }
        return -1;
    }
}
