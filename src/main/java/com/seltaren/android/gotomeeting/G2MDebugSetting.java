package com.seltaren.android.gotomeeting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The debug screen's choices: the environment ("user name" of the debug account) and the certificate type
 * (debug server), saved in the app's preferences.
 */
public class G2MDebugSetting {

    private static SharedPreferences prefs() {
        return G2MApplication.getInstance().getSharedPreferences("G2MDebug", Context.MODE_PRIVATE);
    }

    /** The certificate type the app trusts. */
    public static String getDebugServer() {
        return prefs().getString("certificate", "Live");
    }

    public static void setDebugServer(String certificateType) {
        prefs().edit().putString("certificate", certificateType).apply();
    }

    /** The chosen environment. */
    public static String getUserName() {
        return prefs().getString("environment", "Live");
    }

    public static void saveServerUrl(String environment) {
        prefs().edit().putString("environment", environment).apply();
    }

    /** The API server of the chosen environment (the broker's URL). */
    public static String getApiServer() {
        return unnamed.ServerSettings.getInstance().getBrokerUrl();
    }
}
