package unnamed;

/**
 * The session's one poll state.
 */
public class PollManager {

    private static final PollSession SESSION = new PollSession();

    public static PollSession getInstance() {
        return SESSION;
    }
}
