/*
 * Storage contract for the persisted auth state bytes and the last known organizer key, each with
 * its own setter, getter and clear.
 */
package com.pelvaro.saas.gototraining.auth;

public interface IAuthSharedPreferencesManager {

    void setAuthState(byte[] state);
    byte[] getAuthState();

    boolean hasAuthState();
    void clearAuthState();

    String getLastKnownOrganizerKey();
    void setLastKnownOrganizerKey(String organizerKey);
    void clearLastKnownOrganizerKey();
}
