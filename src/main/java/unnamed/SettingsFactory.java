package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.seltaren.android.gotomeeting.G2MApplication;

/**
 * The device-dependent UI settings: the app context, whether the device is a tablet or has a large screen, whether
 * dialogs use the dialog theme and whether the audio settings are hidden.
 */
public class SettingsFactory {

    private static final SettingsFactory INSTANCE = new SettingsFactory();

    private boolean audioSettingHidden;

    public static SettingsFactory getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return G2MApplication.getInstance();
    }

    private int screenLayoutSize() {
        return getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public boolean isTablet() {
        return screenLayoutSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isLargeScreen() {
        return screenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public boolean useDialogTheme() {
        return isTablet();
    }

    /** Hides the audio settings (set once the session's audio is decided). */
    public void setFlag(boolean hidden) {
        audioSettingHidden = hidden;
    }

    public boolean isAudioSettingHidden() {
        return audioSettingHidden;
    }
}
