package unnamed;

/**
 * The user's raised hand: toggled from the title bar; listeners show its state.
 */
public class HandRaiseController {

    public interface Listener {
        void setHandRaised(boolean raised);
        void setHandMenuVisible(boolean visible);
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();
    private boolean handRaised;
    private boolean handRaiseEnabled = true;

    public void addListener(Listener l) {
        listeners.add(l);
        l.setHandMenuVisible(handRaiseEnabled);
        l.setHandRaised(handRaised);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public boolean isHandRaiseEnabled() {
        return handRaiseEnabled;
    }

    public synchronized void toggleHand() {
        handRaised = !handRaised;
        for (Listener l : listeners) l.setHandRaised(handRaised);
    }
}
