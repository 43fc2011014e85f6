package unnamed;

/**
 * The HD faces video state as the settings screen follows it.
 */
public class VideoState {

    /** The settings screen shows the HD faces state in a check box. */
    public interface VideoStateListener extends VideoSessionApi.VideoStateListener {
        void syncHdFacesCheckbox();

        @Override
        default void onVideoStateChanged() {
            syncHdFacesCheckbox();
        }
    }
}
