/*
 * Sends one Authentication telemetry event for each finished sign-in. The event records success,
 * the failure reason if there is one, the authentication type and, for manual logins, the elapsed
 * whole seconds. onLogInBegun stamps the start time that the private completion method later
 * subtracts. Both public outcome methods pass through that one method, so every event gets the
 * same set of properties.
 */
package com.pelvaro.saas.gototraining.telemetry;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;

/**
 * Builds an event that tracks user authentication.
 */
public class AuthenticationEventBuilder {

	public enum AuthenticationType {
		MANUAL_LOGIN,
		AUTOMATIC
	}

	private static final String EVENT_AUTHENTICATION = "Authentication";
	private static final String PROPERTY_SUCCESSFUL = "Successful";
	private static final String PROPERTY_TYPE = "Type";
	private static final String PROPERTY_DURATION = "Duration";
	private static final String PROPERTY_ERROR = "Error";

	private final ITelemetry telemetry;
	private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;
	/**
	 * onLogInBegun must set this before a MANUAL_LOGIN completes, because the duration is measured
	 * from it.
	 */
	private long logInStartTime = 0;

	public AuthenticationEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when the user begins the process of manually logging in
	 */
	public void onLogInBegun() {
		this.logInStartTime = System.currentTimeMillis();
	}

	/**
	 * Run when authentication has succeeded
	 */
	public void onAuthenticationSucceeded(AuthenticationType authenticationType) {
		onAuthenticationCompleted(authenticationType, true, null);
	}

	/**
	 * Run when authentication has failed for any reason
	 */
	public void onAuthenticationFailed(AuthenticationType authenticationType, IAuthController.AuthFailureReason error) {
		onAuthenticationCompleted(authenticationType, false, error);
	}

	private void onAuthenticationCompleted(AuthenticationType authenticationType, boolean successful, IAuthController.AuthFailureReason error) {
		ITelemetry.IEvent authenticationEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_AUTHENTICATION, telemetry, telemetrySharedPreferencesManager);
		authenticationEvent.add(PROPERTY_SUCCESSFUL, String.valueOf(successful));
		// Successes pass null, so only failures carry the Error property.
		if (error != null) {
			authenticationEvent.add(PROPERTY_ERROR, String.valueOf(error));
		}
		authenticationEvent.add(PROPERTY_TYPE, authenticationType.toString());
		// AUTOMATIC authentications report no Duration, so the start time only matters for manual
		// logins.
		if (authenticationType == AuthenticationType.MANUAL_LOGIN) {
			long durationInMillis = System.currentTimeMillis() - logInStartTime;
			// Integer division truncates to whole seconds, so 2,750 ms is reported as "2".
			authenticationEvent.add(PROPERTY_DURATION, String.valueOf(durationInMillis / 1000));
		}
		telemetry.send(authenticationEvent);
	}
}
