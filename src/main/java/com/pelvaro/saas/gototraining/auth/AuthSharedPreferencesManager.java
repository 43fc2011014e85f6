/*
 * Persists the login state and the last known organizer key in one SharedPreferences instance. The
 * auth state byte array is stored as a Base64 string under one key, and the organizer key is
 * stored as a plain string under another. Every write uses apply, so it is queued asynchronously
 * rather than committed before the method returns.
 */
package com.pelvaro.saas.gototraining.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;

public class AuthSharedPreferencesManager implements IAuthSharedPreferencesManager {

    private static final String AUTH_PERSISTENT_STATE = "AUTH_PERSISTENT_STATE";
    private static final String LAST_KNOWN_ORGANIZER_KEY = "LAST_KNOWN_ORGANIZER_KEY";
    private SharedPreferences sharedPreferences;

    public AuthSharedPreferencesManager(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void setAuthState(byte[] state) {
        String encodedState = Base64.encodeBase64String(state);
        sharedPreferences.edit().putString(AUTH_PERSISTENT_STATE, encodedState).apply();
    }

    @Override
    public byte[] getAuthState() {
        String encodedState = sharedPreferences.getString(AUTH_PERSISTENT_STATE, "");
        // An absent or empty stored string yields an empty array, so a missing entry never returns
        // null.
        return TextUtils.isEmpty(encodedState) ? new byte[0] : Base64.decodeBase64(encodedState);
    }

    @Override
    public boolean hasAuthState() {
        String encodedState = sharedPreferences.getString(AUTH_PERSISTENT_STATE, "");
        // Uses the same emptiness test as getAuthState, so this is true exactly when getAuthState
        // would decode a stored string.
        return !TextUtils.isEmpty(encodedState);
    }

    @Override
    public void clearAuthState() {
        sharedPreferences.edit().remove(AUTH_PERSISTENT_STATE).apply();
    }

    @Override
    public String getLastKnownOrganizerKey() {
        // Returns null, not an empty string, when no key has been stored;
        // AuthController.isOrganizer relies on that null check.
        return sharedPreferences.getString(LAST_KNOWN_ORGANIZER_KEY, null);
    }

    @Override
    public void setLastKnownOrganizerKey(String organizerKey) {
        sharedPreferences.edit().putString(LAST_KNOWN_ORGANIZER_KEY, organizerKey).apply();
    }

    @Override
    public void clearLastKnownOrganizerKey() {
        sharedPreferences.edit().remove(LAST_KNOWN_ORGANIZER_KEY).apply();
    }
}
