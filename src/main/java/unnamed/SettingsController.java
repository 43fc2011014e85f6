package unnamed;

import android.support.v4.app.Fragment;

import com.seltaren.universal.ui.fragments.ApplicationSettingsFragment;

/**
 * The in-session settings page, made once per session.
 */
public class SettingsController {

    private ApplicationSettingsFragment settingsFragment;

    public Fragment getSettingsFragment() {
        if (settingsFragment == null) {
            settingsFragment = new ApplicationSettingsFragment();
        }
        return settingsFragment;
    }

    /** A new session: the next page is a fresh one. */
    public void reset() {
        settingsFragment = null;
    }
}
