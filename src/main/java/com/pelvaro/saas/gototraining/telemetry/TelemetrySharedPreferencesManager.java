/*
 * Keeps four usage counters (join attempts, successful joins, free-trial clicks and share-webinar
 * clicks) in the injected SharedPreferences, and exposes the last known organizer key from the
 * auth preferences manager. Each counter has a getter that reads its key with a default of 0. Its
 * increment method reads through that getter and writes the value plus one, so a counter that was
 * never written reads as 0 and its first increment stores 1.
 */
package com.pelvaro.saas.gototraining.telemetry;

import android.content.SharedPreferences;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;

public class TelemetrySharedPreferencesManager {

    private SharedPreferences sharedPreferences;
    private IAuthSharedPreferencesManager authSharedPreferencesManager;

    /**
     * Preference keys, each paired with the value returned while that key has never been written.
     */
    private static final String JOIN_ATTEMPT_COUNT = "JOIN_ATTEMPT_COUNT";
    private static final int JOIN_ATTEMPT_COUNT_DEFAULT_VALUE = 0;

    private static final String JOIN_SUCCESS_COUNT = "JOIN_SUCCESS_COUNT";
    private static final int JOIN_SUCCESS_COUNT_DEFAULT_VALUE = 0;

    private static final String FREE_TRIAL_BUTTON_CLICK_COUNT = "FREE_TRIAL_BUTTON_CLICK_COUNT";
    private static final int FREE_TRIAL_BUTTON_CLICK_COUNT_DEFAULT_VALUE = 0;

    private static final String SHARE_WEBINAR_BUTTON_CLICK_COUNT = "SHARE_WEBINAR_BUTTON_CLICK_COUNT";
    private static final int SHARE_WEBINAR_BUTTON_CLICK_COUNT_DEFAULT_VALUE = 0;

    public TelemetrySharedPreferencesManager(SharedPreferences sharedPreferences, IAuthSharedPreferencesManager authSharedPreferencesManager) {
        this.sharedPreferences = sharedPreferences;
        this.authSharedPreferencesManager = authSharedPreferencesManager;
    }

    public int getJoinAttemptCount() {
        return sharedPreferences.getInt(JOIN_ATTEMPT_COUNT, JOIN_ATTEMPT_COUNT_DEFAULT_VALUE);
    }

    public int getJoinSuccessCount() {
        return sharedPreferences.getInt(JOIN_SUCCESS_COUNT, JOIN_SUCCESS_COUNT_DEFAULT_VALUE);
    }

    public int getFreeTrialButtonClickCount() {
        return sharedPreferences.getInt(FREE_TRIAL_BUTTON_CLICK_COUNT, FREE_TRIAL_BUTTON_CLICK_COUNT_DEFAULT_VALUE);
    }

    public int getShareWebinarButtonClickCount() {
        return sharedPreferences.getInt(SHARE_WEBINAR_BUTTON_CLICK_COUNT, SHARE_WEBINAR_BUTTON_CLICK_COUNT_DEFAULT_VALUE);
    }

    public void incrementJoinAttemptCount() {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a getJoinAttemptCount() call made right after already sees the new value.
        sharedPreferences.edit().putInt(JOIN_ATTEMPT_COUNT, getJoinAttemptCount() +1).apply();
    }

    public void incrementSuccessfulJoinCount() {
        sharedPreferences.edit().putInt(JOIN_SUCCESS_COUNT, getJoinSuccessCount() +1).apply();
    }

    public void incrementFreeTrialButtonClickCount() {
        sharedPreferences.edit().putInt(FREE_TRIAL_BUTTON_CLICK_COUNT, getFreeTrialButtonClickCount() +1).apply();
    }

    public void incrementShareWebinarButtonClickCount() {
        sharedPreferences.edit().putInt(SHARE_WEBINAR_BUTTON_CLICK_COUNT, getShareWebinarButtonClickCount() +1).apply();
    }

    /**
     * Not stored here; read through the auth preferences manager passed to the constructor.
     */
    public String getLastKnownOrganizerKey() {
        return authSharedPreferencesManager.getLastKnownOrganizerKey();
    }
}
