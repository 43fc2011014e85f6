package unnamed;

/**
 * The session's current poll and where the user is with it.
 */
public class PollSession {

    public enum State { eNoPoll, ePollOpen, ePollAnswered, ePollResult }

    private Poll currentPoll;
    private State state = State.eNoPoll;

    public Poll getCurrentPoll() { return currentPoll; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
}
