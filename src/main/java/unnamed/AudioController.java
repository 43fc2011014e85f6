package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.seltaren.universal.miscellaneous.IG2MController;
import com.seltaren.universal.models.IVoiceModel;

/**
 * The in-session screen's audio: connects the call when the session starts (muted if the user asked so), sets the
 * call volume and takes the controller's audio messages.
 */
public class AudioController {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
        AudioRouteManager.getInstance().register(activity);
    }

    public void detach() {
        activity = null;
    }

    /** The user is in the session: the call starts, muted if the user asked so. */
    public void onSessionStart() {
        AudioRouteManager.getInstance().connect();
        if (PreferenceStore.isMuteOnJoin()) {
            AudioRouteManager.getInstance().setMuted(true);
        }
    }

    /** The session became active again (back from the waiting room). */
    public void activate() {
        if (!AudioRouteManager.getInstance().isConnected()) {
            AudioRouteManager.getInstance().connect();
        }
    }

    public void adjustVolume(int direction, Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
    }

    /** The side panel closed: the keyboard it used goes too. */
    public void onPanelHidden(Activity activity, FrameLayout panel) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(panel.getWindowToken(), 0);
    }

    /** Takes the controller's audio messages; true when handled. */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case IG2MController.NO_VOIP_MEETING:
                AudioRouteManager.getInstance().setCallType(IVoiceModel.CallType.PSTN);
                return true;
            case IG2MController.VOICE_SERVICE_START_FAILED:
                AudioRouteManager.getInstance().disconnect();
                return false;
            default:
                return false;
        }
    }
}
