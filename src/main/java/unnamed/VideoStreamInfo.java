package unnamed;

/**
 * A video stream of the session: the id of the participant whose camera it shows (the id of that participant's view).
 */
public class VideoStreamInfo {

    private final int participantId;

    public VideoStreamInfo(int participantId) {
        this.participantId = participantId;
    }

    public int getId() {
        return participantId;
    }
}
