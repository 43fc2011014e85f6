package unnamed;

/**
 * The key of an HD faces session.
 */
public class VideoSessionKey {

    private final String key;

    public VideoSessionKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
