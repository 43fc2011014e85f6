package unnamed;

/**
 * What a voice session reports with its status events.
 */
public class VoiceEvents {

    /** The details of a status event: the audio level and the talker's participant id. */
    public static class StatusInfo {
        private final int audioLevel;
        private final int talkerId;

        public StatusInfo(int audioLevel, int talkerId) {
            this.audioLevel = audioLevel;
            this.talkerId = talkerId;
        }

        @Override
        public String toString() {
            return "level " + audioLevel + ", talker " + talkerId;
        }
    }
}
