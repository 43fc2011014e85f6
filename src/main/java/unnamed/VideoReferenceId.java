package unnamed;

/**
 * The id under which the app refers to its HD faces session.
 */
public class VideoReferenceId {

    private final String id;

    public VideoReferenceId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
