package unnamed;

/**
 * A meeting together with its audio settings.
 */
public class MeetingAndAudioInfo {

    private final MeetingDetails meeting;
    private AudioInfo audioInfo;

    public MeetingAndAudioInfo(MeetingDetails meeting, AudioInfo audioInfo) {
        this.meeting = meeting;
        this.audioInfo = audioInfo;
    }

    public MeetingDetails getMeeting() { return meeting; }
    public AudioInfo getAudioInfo() { return audioInfo; }
    public void setAudioInfo(AudioInfo audioInfo) { this.audioInfo = audioInfo; }
}
