package com.pelvaro.commoncomponents.session;

import com.pelvaro.commoncomponents.session.mcs.MSessionListener;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.basicLogger.Log;

/**
 * Forwards session events from MSessionListener to an event emitter.
 */
public class SessionListener extends MSessionListener {
	/**
	 * Public so SessionController can take this emitter as its own.
	 */
	public final EventEmitter _emitter = new EventEmitter ();

	private static final int eParticipantIsDismissed = 6016;

	// Error codes
	private static final int eUndefined = 0x0;
	private static final int eNoAccess = 2006;
	private static final int eNotFound = 2008;

	// Join error states
	private static final int eParticipantIsGone = 6009;
	private static final int eSessionIsFull = 6011;
	private static final int eBadProtocol = 2025;

	/**
	 * The join was successful.
	 */
	@Override
	public void joinSucceeded () {
		_emitter.trigger (SessionController.success);
	}

	/**
	 * The join was unsuccessful.
	 * @param code - The error code describing why the join failed.
	 */
	@Override
	public void joinFailed (int code) {
		// Every code, listed or not, reaches the default branch. Each failure therefore triggers
		// fail with the raw code.
		switch (code) {
			case eUndefined:
			case eParticipantIsDismissed:
			case eSessionIsFull:
			case eNoAccess:
			case eNotFound:
			case eBadProtocol:
			case eParticipantIsGone:
			default:
				_emitter.trigger (SessionController.fail, code);
		}
	}

	/**
	 * The active presenter has changed.
	 * @param participantId - The id of the presenter that just started presenting.
	 */
	@Override
	public void presenterChanged (int participantId) {
		_emitter.trigger (SessionController.notify, "presenterChanged", participantId);
	}

	/**
	 * The session has ended.
	 */
	@Override
	public void sessionShutdown (){
		// sessionended, sessionleft, booted and reconnectFailed make SessionController dispose
		// itself.
		_emitter.trigger (SessionController.notify, "sessionended");
	}

	/**
	 * The connection has been lost.
	 */
	@Override
	public void connectionLost() {
		_emitter.trigger (SessionController.notify, "connectionLost");
	}


	/**
	 * The reconnection failed.
	 */
	@Override
	public void reconnectFailed() {
		_emitter.trigger (SessionController.notify, "reconnectFailed");
	}

	/**
	 * The reconnection succeeded.
	 */
	@Override
	public void reconnected() {
		_emitter.trigger (SessionController.notify, "reconnected");
	}

	/**
	 * The join process timed out.
	 */
	@Override
	public void joinTimeout(){
		// A join timeout is reported as the notify event connectionTimeout, not as fail.
		_emitter.trigger (SessionController.notify, "connectionTimeout");
	}

	/**
	 * The session has been left cleanly.
	 */
	@Override
	public void leftSession(){
		Log.info("Inside leftSession() of Session listener :session left cleanly");
		_emitter.trigger (SessionController.notify, "sessionleft");
	}

	/**
	 * Booted from the session.
	 */
	@Override
	public void attendeeDismissed() {
		_emitter.trigger (SessionController.notify, "booted");
	}

	/**
	 * A generic error has occurred.
	 */
	@Override
	public void onGenericError() {
		_emitter.trigger (SessionController.notify, "genericErrorOccurred");
	}

	/**
	 * An encryption error has occurred.
	 */
	@Override
	public void onE2ESecFailed() {
		// An encryption failure reaches subscribers as passwordInvalid.
		// SessionController.tryNewPassword accepts a replacement password.
		_emitter.trigger (SessionController.notify, "passwordInvalid");
	}

}
