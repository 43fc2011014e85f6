package com.pelvaro.saas.gototraining.telemetry;

/**
 * Builds an event that tracks user responses to NPS popups
 */
public class NPSEventBuilder {

	/**
	 * All four methods share one event name. Source and User_Action tell post-session from
	 * post-schedule and sent from canceled.
	 */
	private static final String EVENT_NPS = "NPS";
	private static final String PROPERTY_NPS_SOURCE = "Source";
	private static final String VALUE_NPS_SOURCE_POST_SESSION = "Post Session";
	private static final String VALUE_NPS_SOURCE_POST_SCHEDULE = "Post Schedule";

	private static final String PROPERTY_NPS_USER_ACTION = "User_Action";
	private static final String VALUE_NPS_SENT = "Sent";
	private static final String VALUE_NPS_CANCELED = "Canceled";

	private static final String PROPERTY_NPS_ROLE = "Role";
	private static final String PROPERTY_NPS_SCORE = "Score";
	private static final String PROPERTY_NPS_VERBATIM = "Verbatim";

	private final ITelemetry telemetry;
	private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

	public NPSEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when user has submitted a post session NPS popup
	 *
	 * @param score    NPS score
	 * @param verbatim user typed message
	 * @param role     user's role
	 */
	public void onPostSessionNPSSent(int score, String verbatim, String role) {
		ITelemetry.IEvent npsEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_NPS, telemetry, telemetrySharedPreferencesManager);
		npsEvent.add(PROPERTY_NPS_SOURCE, VALUE_NPS_SOURCE_POST_SESSION);
		npsEvent.add(PROPERTY_NPS_USER_ACTION, VALUE_NPS_SENT);
		// A missing role is reported as "Unknown", so the Role property is always present.
		npsEvent.add(PROPERTY_NPS_ROLE, role == null ? "Unknown" : role);
		// The score is passed through unchecked; no range is enforced here.
		npsEvent.add(PROPERTY_NPS_SCORE, String.valueOf(score));
		// A null verbatim is sent as an empty string.
		npsEvent.add(PROPERTY_NPS_VERBATIM, verbatim == null ? "" : verbatim);
		telemetry.send(npsEvent);
	}

	/**
	 * Run when user has canceled a post session NPS popup
	 *
	 * @param role user's role
	 */
	public void onPostSessionNPSCancelled(String role) {
		ITelemetry.IEvent npsEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_NPS, telemetry, telemetrySharedPreferencesManager);
		npsEvent.add(PROPERTY_NPS_SOURCE, VALUE_NPS_SOURCE_POST_SESSION);
		// Cancellations carry the role but no score or verbatim.
		npsEvent.add(PROPERTY_NPS_USER_ACTION, VALUE_NPS_CANCELED);
		npsEvent.add(PROPERTY_NPS_ROLE, role == null ? "Unknown" : role);
		telemetry.send(npsEvent);
	}

	/**
	 * Run when user has submitted a post schedule NPS popup
	 *
	 * @param score    NPS score
	 * @param verbatim user typed message
	 */
	public void onPostScheduleNPSSent(int score, String verbatim) {
		// Post-schedule events carry no Role property, unlike post-session ones.
		ITelemetry.IEvent npsEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_NPS, telemetry, telemetrySharedPreferencesManager);
		npsEvent.add(PROPERTY_NPS_SOURCE, VALUE_NPS_SOURCE_POST_SCHEDULE);
		npsEvent.add(PROPERTY_NPS_USER_ACTION, VALUE_NPS_SENT);
		npsEvent.add(PROPERTY_NPS_SCORE, String.valueOf(score));
		npsEvent.add(PROPERTY_NPS_VERBATIM, verbatim == null ? "" : verbatim);
		telemetry.send(npsEvent);
	}

	/**
	 * Run when user has canceled a post schedule NPS popup
	 */
	public void onPostScheduleNPSCancelled() {
		ITelemetry.IEvent npsEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_NPS, telemetry, telemetrySharedPreferencesManager);
		npsEvent.add(PROPERTY_NPS_SOURCE, VALUE_NPS_SOURCE_POST_SCHEDULE);
		npsEvent.add(PROPERTY_NPS_USER_ACTION, VALUE_NPS_CANCELED);
		telemetry.send(npsEvent);
	}
}
