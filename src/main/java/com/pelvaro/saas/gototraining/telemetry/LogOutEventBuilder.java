package com.pelvaro.saas.gototraining.telemetry;

/**
 * Builds an event that tracks logging out
 */
public class LogOutEventBuilder implements ILogOutEventBuilder {

	private static final String EVENT_LOGOUT = "Log_Out";
	private static final String PROPERTY_TOKEN_REVOKED = "Token_Revoked";

	private final ITelemetry telemetry;
	private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

	public LogOutEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when user logged out
	 *
	 * @param tokenRevoked whether this logout was due to revoked token
	 */
	@Override
	public void onLoggedOut(boolean tokenRevoked) {
		// Every logout sends one event, and the revoked flag is its only extra property.
		ITelemetry.IEvent logOutEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_LOGOUT, telemetry, telemetrySharedPreferencesManager);
		// Sent as lowercase "true"/"false", unlike the "True"/"False" used by join events.
		logOutEvent.add(PROPERTY_TOKEN_REVOKED, String.valueOf(tokenRevoked));
		telemetry.send(logOutEvent);
	}
}
