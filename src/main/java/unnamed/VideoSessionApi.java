package unnamed;

import com.seltaren.universal.ui.views.HDFacesContainerView;

import java.util.List;

/**
 * The HD faces video of a meeting: turned on and off, shown in a container view, following the session's shared
 * video settings.
 */
public interface VideoSessionApi {

    interface SharedSettingsListener {
        void onSharedSettingsChanged();
    }

    interface VideoStateListener {
        void onVideoStateChanged();
    }

    void init();

    void dispose();

    VideoSession getVideoSession();

    void setView(HDFacesContainerView view);

    void turnHDFacesOn();

    void turnHDFacesOff();

    void handleSpeakers(List<Integer> speakers);

    void registerListener(SharedSettingsListener listener);

    void registerListener(VideoStateListener listener);

    void unregisterListener(VideoStateListener listener);

    void publishVideoSharedSettings();

    void sharedSettingsEnabled();

    void newGlobalSettingEvent(String type, GlobalSettings settings);

    void newSettingEvent(String type, int id, GlobalSettings settings);
}
