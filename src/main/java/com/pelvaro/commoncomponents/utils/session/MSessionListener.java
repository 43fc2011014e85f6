/*
 * An IMSessionListener in which every callback has an empty body. A subclass can override just the
 * callbacks it needs, and the rest do nothing. MCSConnector calls most of these; connectionError
 * and the two password callbacks are never called from it.
 */
package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.universal.gotomeeting.IMSessionListener;
import com.pelvaro.commoncomponents.universal.gotomeeting.IMeetingPasswordHandler;

public class MSessionListener implements IMSessionListener {

	/**
	 * Declares throws Exception to match the interface signature. This empty body never throws.
	 */
	public void joinSucceeded () throws Exception {
		
	}

	public void joinFailed(int reason) {

		
	}
	
	public void connectionError() {
		
	}


    public void joinTimeout() {
		
	}

    public void connectionLost() {

    }

    public void securityError() {

    }

    /**
     * Receives the handler that would accept a password, but ignores it.
     */
    public void meetingPasswordRequired(IMeetingPasswordHandler passwordHandler) {

    }

    public void meetingPasswordInvalid(IMeetingPasswordHandler passwordHandler) {

    }

    public void leftSession() {

    }

    public void sessionShutdown() {

    }

    public void anchorChanged() {

    }

    public void channelAdvertised(int number, int anchor, int channelType, String currentState) {

    }

    public void groupMembers() {

    }

    public void participantStatus() {

    }

    /**
     * MCSConnector calls this after a join when a presenter id is known, and when group 5 reports
     * state 1.
     */
    public void presenterChanged(int id) {

    }

    public void attendeeDismissed() {

    }

    /**
     * MCSConnector calls this in place of joinSucceeded when the join follows its reconnect call.
     */
    public void joinReconnect() {

    }

    public void reconnected() {

    }

    public void reconnectFailed() {

    }
}
