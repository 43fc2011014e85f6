package com.pelvaro.saas.gototraining.pref;

import android.content.SharedPreferences;

/**
 * A String value kept in SharedPreferences under a key, read back with its default when unset.
 */
public class StringPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return preferences.getString(key, defaultValue);
    }
}
