/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no public Maven repository serves. There
 * is no crash collector here: log lines and exceptions go to the Android log, the user and keys are kept and added to
 * what it logs. Only what the app calls.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Map<String, Object> keys = new TreeMap<>();

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        synchronized (keys) {
            Log.e(TAG, "non-fatal exception, keys " + keys, throwable);
        }
    }

    public static void setUserIdentifier(String identifier) {
        set("userIdentifier", identifier);
    }

    public static void setUserName(String name) {
        set("userName", name);
    }

    public static void setUserEmail(String email) {
        set("userEmail", email);
    }

    public static void setBool(String key, boolean value) {
        set(key, value);
    }

    public static void setDouble(String key, double value) {
        set(key, value);
    }

    public static void setFloat(String key, float value) {
        set(key, value);
    }

    public static void setInt(String key, int value) {
        set(key, value);
    }

    private static void set(String key, Object value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }
}
