package unnamed;

/**
 * The outcome of a voice-session call: a code (0 = done) and what it means.
 */
public class VoiceResult {

    private final int code;
    private final String description;

    public VoiceResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + " " + description;
    }
}
