/*
 * Contract for session-wide state: the ISession and webinar info, a broadcast-started flag that
 * can only be set, the reason the user left, and the network connection state. LeaveReason
 * separates ending, dismissal, voluntary leaving, connection failures and errors.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.api.ISession;

public interface ISessionModel {
    enum LeaveReason {
        NONE,
        SESSION_ENDED,
        DISMISSED,
        SESSION_LEFT,
        SESSION_LEFT_ON_CONNECTION_LOST,
        SESSION_LEFT_RECONNECT_FAILED,
        SESSION_DOES_NOT_EXIST_OR_TERMINATED,
        UNKNOWN_ERROR
    }

    enum NetworkConnectionState {
        NONE,
        CONNECTION_LOST,
        CONNECTED
    }

    boolean hasBroadcastStarted();

    void setBroadcastStarted();

    ISession getSession();

    IWebinarInfo getWebinarInfo();

    void setLeaveReason(LeaveReason leaveReason);

    LeaveReason getLeaveReason();

    void setNetworkConnectionState(NetworkConnectionState networkConnectionState);

    NetworkConnectionState getNetworkConnectionState();
}
