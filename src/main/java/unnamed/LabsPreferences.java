package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's Labs choices: opted in, terms accepted, previews seen, feedback pending.
 */
public class LabsPreferences {

    private static final String NAME = "G2MLabs";

    public static String getPreferencesName() {
        return NAME;
    }

    private static SharedPreferences prefs() {
        return SettingsFactory.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isOptedIn() { return prefs().getBoolean("optedIn", false); }
    public static void setOptedIn(boolean optedIn) { prefs().edit().putBoolean("optedIn", optedIn).apply(); }
    public static boolean hasAcceptedTerms() { return prefs().getBoolean("termsAccepted", false); }
    public static void acceptTerms() { prefs().edit().putBoolean("termsAccepted", true).apply(); }
    public static boolean hasSeenPreview(LabsFeature feature) { return prefs().getBoolean("preview_" + feature.getKey(), false); }
    public static void markPreviewSeen(LabsFeature feature) { prefs().edit().putBoolean("preview_" + feature.getKey(), true).apply(); }
    public static void setFeedbackPending(boolean pending) { prefs().edit().putBoolean("feedbackPending", pending).apply(); }

    static boolean isFeedbackPending() { return prefs().getBoolean("feedbackPending", false); }
}
