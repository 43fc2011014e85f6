package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Keeps the screen in front for the voice engine and takes the call's audio focus when that screen gets focus.
 */
public class VoiceEngine {

    private static final VoiceEngine INSTANCE = new VoiceEngine();

    private Activity activity;

    public static VoiceEngine getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onFocus() {
        if (activity != null && AudioRouteManager.getInstance().isConnected()) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audio.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
