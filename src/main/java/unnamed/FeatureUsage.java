package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which features the user has used.
 */
public class FeatureUsage {

    private static SharedPreferences prefs() {
        return SettingsFactory.getInstance().getContext().getSharedPreferences("G2MFeatureUsage", Context.MODE_PRIVATE);
    }

    public static boolean isFirstUse(Feature feature) {
        return !prefs().getBoolean(feature.name(), false);
    }

    public static void markUsed(Feature feature) {
        prefs().edit().putBoolean(feature.name(), true).apply();
    }

    /** Whether any tracked feature has been used. */
    public static void setUsed(boolean used) {
        prefs().edit().putBoolean("any", used).apply();
    }
}
