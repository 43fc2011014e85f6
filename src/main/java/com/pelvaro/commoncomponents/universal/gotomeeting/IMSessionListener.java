package com.pelvaro.commoncomponents.universal.gotomeeting;

/**
 * Receives the MCS session events that MCSConnector hands on.
 */
public interface IMSessionListener {

    void joinSucceeded() throws Exception;

    void joinFailed(int reason);

    void joinTimeout();

    void connectionLost();

    void securityError();

    void leftSession();

    void sessionShutdown();

    void anchorChanged();

    void channelAdvertised(int number, int anchor, int type, String state);

    void groupMembers();

    void participantStatus();

    void presenterChanged(int presenterId);

    void attendeeDismissed();

    void joinReconnect();

    void reconnected();

    void reconnectFailed();

    void onGenericError();

    void onE2ESecFailed();
}
