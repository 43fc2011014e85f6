/*
 * Tracks a join attempt from start to finish and reports it as telemetry. onJoinAttempt records
 * the start time, join method and role, and sends Join_Attempted. setPasswordRequired may flag
 * that a password form was shown. onJoinSuccessful or onJoinFailed then sends a Join_Flow event
 * with the elapsed time and those stored values, and calls dispose. onJoinAttempt must run before
 * either outcome method, because the Join_Flow event reads joinMethod.
 */
package com.pelvaro.saas.gototraining.telemetry;

import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;

/**
 * Builds an event that tracks joining a webinar
 */
public class JoinFlowEventBuilder {

	/**
	 * toString gives "Manual" or "Url", which is the value written to Join_Method.
	 */
	public enum JoinMethod {
		MANUAL("Manual"),
		URL("Url");

		private String name;

		JoinMethod(String joinmethodName) {
			this.name = joinmethodName;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final String EVENT_JOIN_FLOW = "Join_Flow";
	private static final String EVENT_JOIN_ATTEMPTED = "Join_Attempted";
	private static final String PROPERTY_JOIN_METHOD = "Join_Method";
	private static final String PROPERTY_JOIN_SUCCESSFUL = "Join_Successful";
	private static final String PROPERTY_FAILURE_REASON = "Failure_Reason";
	private static final String PROPERTY_PASSWORD_REQUIRED = "Password Required";
	private static final String PROPERTY_JOIN_TIME = "Join_Time";
	private static final String PROPERTY_ROLE = "Role";

	private ITelemetry telemetry;
	/**
	 * Supplies the last manually entered session id that decides the join method; dispose clears
	 * it.
	 */
	JoinTelemetryModel joinTelemetryModel;
	/**
	 * Null until onJoinAttempt runs. constructJoinFlowEvent calls toString on it, so an outcome
	 * reported before any attempt throws NullPointerException.
	 */
	private JoinMethod joinMethod;
	private JoinModule.Role role = JoinModule.Role.ATTENDEE;
	private long joinInitiationTime = 0;
	/**
	 * dispose does not reset this, so once set it stays "True" on later Join_Flow events from this
	 * instance.
	 */
	private boolean passwordRequired = false;
	private TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

	public JoinFlowEventBuilder(ITelemetry telemetry, JoinTelemetryModel joinTelemetryModel, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.joinTelemetryModel = joinTelemetryModel;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when user has attempted a join
	 */
	public void onJoinAttempt(String joinSessionId, JoinModule.Role role) {
		joinInitiationTime = System.currentTimeMillis();
		// JoinTelemetryModel stores the manual id without dashes, so a stored "123456789" against
		// "123-456-789" selects URL. joinSessionId must not be null.
		joinMethod = joinSessionId.equals(joinTelemetryModel.getLastManualJoinSessionId()) ? JoinMethod.MANUAL : JoinMethod.URL;
		this.role = role;
		telemetrySharedPreferencesManager.incrementJoinAttemptCount();
		ITelemetry.IEvent event = TelemetryEventFactory.createEventWithSuperProperties(EVENT_JOIN_ATTEMPTED, telemetry, telemetrySharedPreferencesManager);
		event.add(PROPERTY_JOIN_METHOD, joinMethod.toString());
		// Any role other than ATTENDEE is labelled Panelist.
		event.add(PROPERTY_ROLE, role == JoinModule.Role.ATTENDEE ? "Attendee" : "Panelist");
		telemetry.send(event);
	}

	/**
	 * Run when join has successfully completed
	 */
	public void onJoinSuccessful() {
		telemetrySharedPreferencesManager.incrementSuccessfulJoinCount();
		ITelemetry.IEvent joinSuccessEvent = constructJoinFlowEvent(true);
		telemetry.send(joinSuccessEvent);
		// dispose runs after the event is built, so the elapsed time is measured before the start
		// time is cleared.
		dispose();
	}

	/**
	 * Run when join has failed
	 *
	 * @param failureReason the reason the join failed
	 */
	public void onJoinFailed(IJoinBinder.IJoinState.FailureReason failureReason) {
		ITelemetry.IEvent joinFailedEvent = constructJoinFlowEvent(false);
		joinFailedEvent.add(PROPERTY_FAILURE_REASON, getFailureReasonString(failureReason));
		telemetry.send(joinFailedEvent);
		dispose();
	}

	/**
	 * Run when password form is presented to user
	 */
	public void setPasswordRequired() {
		this.passwordRequired = true;
	}

	/**
	 * A null failureReason throws NullPointerException at the switch. Enum values without a case,
	 * such as AUTH_ERROR, fall to the default label.
	 */
	protected String getFailureReasonString(IJoinBinder.IJoinState.FailureReason failureReason) {
		String reason;
		switch (failureReason) {
			case GET_JOIN_INFO_JSON_ERROR:
				reason = "Join Info JSON Conversion Error";
				break;
			case REGISTRATION_WAITING:
				reason = "Registration Pending Approval";
				break;
			case REGISTRATION_DENIED:
				reason = "Registration Denied";
				break;
			case WEBINARINFO_JSON_ERROR:
				reason = "Webinar Info JSON Conversion Error";
				break;
			case SESSION_CONNECTION_ERROR:
				reason = "Session Connection Error";
				break;
			case WEBINAR_NOT_FOUND:
				reason = "Webinar Not Found";
				break;
			case NETWORK_ERROR:
				reason = "Network Error";
				break;
			case REGISTRANT_NOT_FOUND:
				reason = "Registrant Not Found";
				break;
			case JOINED_ON_OTHER_DEVICE:
				reason = "Duplicate Attendee Error";
				break;
			case USER_CANCELED_JOIN:
				reason = "User Canceled Join";
				break;
			case MCC_JOIN_TIMEOUT:
				reason = "MCC Join Timeout";
				break;
			default:
				reason = "Unexpected Error";
				break;
		}
		return reason;
	}

	private ITelemetry.IEvent constructJoinFlowEvent(boolean joinSuccessful) {
		ITelemetry.IEvent joinFlowEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_JOIN_FLOW, telemetry, telemetrySharedPreferencesManager);
		joinFlowEvent.add(PROPERTY_JOIN_TIME, calculateJoinTime());
		joinFlowEvent.add(PROPERTY_JOIN_METHOD, this.joinMethod.toString());
		joinFlowEvent.add(PROPERTY_ROLE, role == JoinModule.Role.ATTENDEE ? "Attendee" : "Panelist");
		joinFlowEvent.add(PROPERTY_JOIN_SUCCESSFUL, joinSuccessful ? "True" : "False");
		joinFlowEvent.add(PROPERTY_PASSWORD_REQUIRED, this.passwordRequired ? "True" : "False");

		return joinFlowEvent;
	}

	private void dispose() {
		// Only the start time and the model are reset. joinMethod, role and passwordRequired keep
		// their values until the next attempt overwrites them.
		joinInitiationTime = 0;
		joinTelemetryModel.dispose();
	}

	private String calculateJoinTime() {
		// Converts milliseconds to seconds with two decimals, so 1,234 ms gives "1.23".
		// String.format uses the default locale, so the decimal separator may be a comma.
		return String.format("%.2f", (System.currentTimeMillis() - joinInitiationTime) / 1000f);
	}
}
