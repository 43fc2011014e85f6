package com.pelvaro.saas.gototraining.telemetry.polaris.api;

import android.support.annotation.NonNull;

/**
 * The measures sent with every Polaris event (role, session tracking id, device and network).
 */
public interface IPolarisGlobalEventMeasuresBuilder
{
    enum Role
    {
        Attendee, Panelist
    }

    enum NetworkConnectionState
    {
        WIFI, CELLULAR
    }

    void setRole(@NonNull Role role);

    void setSessionTrackingId(String sessionTrackingID);

    void resetSessionTrackingId();

    String getSessionTrackingId();

    void setUserId(String userId);

    void setPropertiesAvailableOnSessionConnected(String webinarId, String mcsSessionId, int participantId, long mcsJoinTime);

    void setWebinarId(String webinarId);
}
