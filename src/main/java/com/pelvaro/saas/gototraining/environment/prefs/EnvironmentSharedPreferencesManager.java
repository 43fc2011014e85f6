/*
 * Saves the chosen Environment in SharedPreferences under one key and reads it back. The value is
 * stored as the display label and parsed with Environment.from.
 */
package com.pelvaro.saas.gototraining.environment.prefs;

import android.content.SharedPreferences;

import com.pelvaro.saas.gototraining.environment.Environment;

public class EnvironmentSharedPreferencesManager implements IEnvironmentSharedPreferencesManager {
    private SharedPreferences sharedPreferences;

    private static final String ENVIRONMENT = "ENVIRONMENT";

    public EnvironmentSharedPreferencesManager(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public Environment getEnvironment() {
        // A missing key reads as LIVE, and a stored label that matches no constant also becomes
        // LIVE through the fallback in Environment.from.
        String environment = sharedPreferences.getString(ENVIRONMENT, null);
        return environment != null ?
                Environment.from(environment) : Environment.LIVE;
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Stores toString, the spaced label such as "MOCK MODE", which from matches when it is
        // read back. apply writes to disk in the background, but a later read on the same
        // preferences already sees the new value. A null environment throws NullPointerException.
        sharedPreferences.edit().putString(ENVIRONMENT, environment.toString()).apply();
    }
}
