package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved preferences and the environment's service URLs, in the app's shared preferences.
 */
public class PreferenceStore {

    public enum Environment {
        Live, Stage, GlobalED1, GlobalQA3, GlobalRC1, i2, i3, i5, qa3;

        public static String[] names() {
            return PreferenceStore.names(values());
        }
    }

    public enum CertificateType {
        Live, Stage, Test;

        public static String[] names() {
            return PreferenceStore.names(values());
        }
    }

    private static String[] names(Enum<?>[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    private static SharedPreferences prefs() {
        return SettingsFactory.getInstance().getContext().getSharedPreferences("G2MPreferences", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) { prefs().edit().putString(key, value).apply(); }
    private static void put(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    private static void put(String key, int value) { prefs().edit().putInt(key, value).apply(); }

    public static String getUserName() { return prefs().getString("userName", null); }
    public static String getSavedEmail() { return prefs().getString("email", null); }
    public static void saveEmail(String email) { put("email", email); }
    public static String getJoinType() { return prefs().getString("joinType", null); }
    public static String getPendingMessage() { return prefs().getString("pendingMessage", null); }

    public static boolean isAudioDefaultInternet() { return prefs().getBoolean("audioDefaultInternet", true); }
    public static void setAudioDefaultInternet(boolean value) { put("audioDefaultInternet", value); }
    public static boolean isMuteOnJoin() { return prefs().getBoolean("muteOnJoin", false); }
    public static void setMuteOnJoin(boolean value) { put("muteOnJoin", value); }
    public static boolean isNotifyEnabled() { return prefs().getBoolean("notify", true); }
    public static void setNotifyEnabled(boolean value) { put("notify", value); }
    /** Calendar reminders go out when notifications are on. */
    public static boolean isReminderEnabled() { return isNotifyEnabled(); }
    public static boolean isHDFacesEnabled() { return prefs().getBoolean("hdFacesEnabled", true); }
    public static void setHdFacesEnabled(boolean value) { put("hdFacesEnabled", value); }
    public static boolean isHdFacesOn() { return prefs().getBoolean("hdFacesOn", true); }
    public static void setHdFacesOn(boolean value) { put("hdFacesOn", value); }
    public static boolean isVersionCheckDisabled() { return prefs().getBoolean("versionCheckDisabled", false); }
    public static void setVersionCheckDisabled(boolean value) { put("versionCheckDisabled", value); }
    public static void dismissHelpBubble() { put("helpBubbleDismissed", true); }

    public static void recordLaunchTime(long time) { prefs().edit().putLong("launchTime", time).apply(); }
    /** Forgets (null) or keeps the user's answer to the rate-the-app prompt. */
    public static void setAppRatingResult(String result) { put("appRatingResult", result); }

    public static int getMinMeetingDuration() { return prefs().getInt("minMeetingDuration", 10); }
    public static void setMinMeetingDuration(int minutes) { put("minMeetingDuration", minutes); }
    public static int getMinSuccessfulMeetings() { return prefs().getInt("minSuccessfulMeetings", 3); }
    public static void setMinSuccessfulMeetings(int count) { put("minSuccessfulMeetings", count); }
    public static int getRateInterval() { return prefs().getInt("rateInterval", 30); }
    public static void setRateInterval(int days) { put("rateInterval", days); }

    public static void setBrokerUrl(String url) { put("brokerUrl", url); }
    public static void setGlobalAuthUrl(String url) { put("globalAuthUrl", url); }
    public static void setGlobalMeetingUrl(String url) { put("globalMeetingUrl", url); }
    public static void setGlobalWebinarUrl(String url) { put("globalWebinarUrl", url); }
    public static void setVideoServiceUrl(String url) { put("videoServiceUrl", url); }
    public static void setLoggingServiceUrl(String url) { put("loggingServiceUrl", url); }
    public static void setMobileServiceUrl(String url) { put("mobileServiceUrl", url); }
    public static void setDialoutServiceUrl(String url) { put("dialoutServiceUrl", url); }
    public static void setTnpsSurveyUrl(String url) { put("tnpsSurveyUrl", url); }
    public static void setLabsSurveyUrl(String url) { put("labsSurveyUrl", url); }
}
