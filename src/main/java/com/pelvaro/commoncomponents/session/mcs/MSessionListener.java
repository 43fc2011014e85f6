/*
 * Gives empty bodies for every callback MCSConnector dispatches, so a subclass can override only
 * the events it needs before being registered.
 */
package com.pelvaro.commoncomponents.session.mcs;

import com.pelvaro.commoncomponents.universal.gotomeeting.IMSessionListener;

public class MSessionListener implements IMSessionListener {

    /**
     * Only this callback declares a checked exception; whatever a subclass throws from any
     * callback is logged by EventHandler and stops delivery to later listeners for that event.
     */
    public void joinSucceeded() throws Exception {

    }
    public void joinFailed(int reason) {

    }
    public void joinTimeout() {

    }
    public void connectionLost() {

    }
    public void securityError() {

    }
    public void leftSession() {

    }
    public void sessionShutdown() {

    }
    public void anchorChanged() {

    }

    public void channelAdvertised(int number, int anchor, int type, String state) {

    }

    public void groupMembers() {

    }

    public void participantStatus() {

    }

    public void presenterChanged(int presenterId) {

    }

    public void attendeeDismissed() {

    }

    public void joinReconnect() {

    }
    public void reconnected() {

    }

    public void reconnectFailed() {

    }

    public void onGenericError() {

    }

  public void onE2ESecFailed() {

  }
}
