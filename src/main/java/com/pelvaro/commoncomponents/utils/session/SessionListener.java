/*
 * Turns MCS session callbacks into events on one public emitter, which SessionController adopts as
 * its own. A successful join triggers 'success', a failed join triggers 'fail' with the state
 * code, and lifecycle changes trigger 'notify' whose first argument names the event, such as
 * 'sessionleft', 'booted' or 'reconnected'. Some callbacks only log and others do nothing, so
 * nothing is emitted for them.
 */
package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.universal.gotomeeting.IMeetingPasswordHandler;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.basicLogger.Log;

/**
 * MCS listener implementation for connection events
 *
 */
public class SessionListener extends MSessionListener {
	/**
	 * These codes only label cases in joinFailed; all of them fall through to the default, so they
	 * never change what is emitted.
	 */
	private static final int eUndefined = 0;
	private static final int eNoAccess = 2006;
	private static final int eNotFound = 2008;
	private static final int eBadProtocol = 2025;
	private static final int eSessionIsFull = 6011;
	private static final int eParticipantIsGone = 6009; 
	private static final int eParticipantIsDismissed = 6016;
	
	 /**
     * Emitter for session events.
     */
    public final EventEmitter _emitter = new EventEmitter();

	/**
	 * Called when socket is first successfully connected.
	 */
	@Override
	public void joinSucceeded() {
		_emitter.trigger(SessionController.success);
	}
	
	
	@Override
	public void connectionError() {
	}

	@Override
	public void joinFailed(final int eState) {
		// Every error code is reported as a failure.
		switch (eState) {
		case eUndefined:
		case eNoAccess:
		case eNotFound:
		case eSessionIsFull:
		case eBadProtocol:
		case eParticipantIsGone:
		case eParticipantIsDismissed:  
		default:
			// The state code is passed unchanged after the event name, so a full session reaches
			// 'fail' listeners with 6011 as its only argument.
			_emitter.trigger(SessionController.fail, eState);
		}
	}

	@Override
	public void joinReconnect() {
		
	}

	@Override
	public void joinTimeout() {
	}
	
	/**
	 * Called when a meeting password is required to join the session.
	 */
	@Override
	public void meetingPasswordRequired(final IMeetingPasswordHandler handler) {
	}
	
	@Override
	public void meetingPasswordInvalid(final IMeetingPasswordHandler handler) {
		// The handler is not invoked here; listeners only learn that the password was rejected
		// through the 'passwordInvalid' notification.
		_emitter.trigger(SessionController.notify, "passwordInvalid");
	}
	
    @Override
    public void securityError() {
    	
    }
	
    @Override
    public void anchorChanged() {
    	Log.info("Inside anchorChanged() of Session Listener ");
    }

    @Override
    public void channelAdvertised(final int participantId, final int channel, final int lastTick,
			final String state) {
    	Log.info("Inside channelAdvertised() of Session Listener ");	
    }

    @Override
    public void groupMembers() {
    	Log.info("Inside groupMembers() of Session Listener ");
    }

    @Override
    public void leftSession() {
    	// The client left the session cleanly.
    	Log.info("Inside leftSession() of Session listener :session left cleanly");
    	// SessionController disposes its managers on 'sessionleft', and likewise on 'sessionended'
    	// and 'booted' below; 'connectionLost', 'reconnectFailed' and 'reconnected' do not cause
    	// disposal.
    	_emitter.trigger(SessionController.notify, "sessionleft");
    }
    
    @Override
    public void presenterChanged(final int presenter) {
    	_emitter.trigger(SessionController.notify, "presenterChanged", presenter);
    }

	@Override
	public void sessionShutdown() {
		_emitter.trigger(SessionController.notify, "sessionended");
	}
	
	@Override
	public void attendeeDismissed() {
		_emitter.trigger(SessionController.notify, "booted");
	}
	
	@Override
	public void connectionLost() {
		_emitter.trigger(SessionController.notify, "connectionLost");
	}
	
	@Override
	public void reconnectFailed() {
		_emitter.trigger(SessionController.notify, "reconnectFailed");
	}
	
	@Override
	public void reconnected() {
		_emitter.trigger(SessionController.notify, "reconnected");
	}

}
