package unnamed;

/**
 * Sends the user's poll answers and tells listeners about the poll.
 */
public class PollController {

    private static final PollController INSTANCE = new PollController();

    private final ListenerList<PollEvents.Listener> listeners = new ListenerList<PollEvents.Listener>();

    public static PollController getInstance() {
        return INSTANCE;
    }

    public void addListener(PollEvents.Listener l) { listeners.add(l); }
    public void removeListener(PollEvents.Listener l) { listeners.remove(l); }

    /** The user's answers are in: the poll counts as answered. */
    public void submitAnswers(Poll poll) {
        LogEntry.info("PollController: " + poll.getSelectedAnswerCount() + " answer(s) to " + poll.getQuestion());
        PollManager.getInstance().setState(PollSession.State.ePollAnswered);
    }
}
