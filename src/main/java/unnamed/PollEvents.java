package unnamed;

/**
 * What happens to the session's poll.
 */
public class PollEvents {

    public interface Listener {
        void onPollReceived();
        void onPollClosed();
        void onPollResultsReceived();
        void onPollReset();
    }
}
