package com.pelvaro.commoncomponents.api;

public interface IHearts extends IEventSubscriber {

    String heartReceived = "heartReceived";

    /**
     * Sends a heart to the other participants in the session
     */
    void sendHeart();

    /**
     * Count for the local participant, as tracked by the implementation.
     */
    int getMyHeartCount();
}
