package unnamed;

/**
 * An event of the session the user is in.
 */
public class SessionEvent {

    private final String name;

    public SessionEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
