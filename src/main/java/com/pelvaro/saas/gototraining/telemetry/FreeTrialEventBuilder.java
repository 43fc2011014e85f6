/*
 * Counts and reports taps on the free trial button. Each tap bumps a counter kept by the shared
 * preferences manager, and then an event is sent that carries the count read back afterwards.
 */
package com.pelvaro.saas.gototraining.telemetry;

/**
 * Builds an event that tracks clicks on the free trial button
 */
public class FreeTrialEventBuilder {

	private final static String EVENT_FREE_TRIAL_BUTTON_CLICKED = "Free_Trial_Button_Clicked";
	private static final String PROPERTY_FREE_TRIAL_BUTTON_CLICK_COUNT = "Free_Trial_Button_Click_Count";

	private final ITelemetry telemetry;
	private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

	public FreeTrialEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when user tapped the free trial button
	 */
	public void onFreeTrialAttempt() {
		// The increment comes before the read, so the reported count includes this tap: a stored 4
		// becomes 5, and 5 is sent.
		telemetrySharedPreferencesManager.incrementFreeTrialButtonClickCount();
		ITelemetry.IEvent freeTrialEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_FREE_TRIAL_BUTTON_CLICKED, telemetry, telemetrySharedPreferencesManager);
		freeTrialEvent.add(PROPERTY_FREE_TRIAL_BUTTON_CLICK_COUNT, String.valueOf(telemetrySharedPreferencesManager.getFreeTrialButtonClickCount()));
		telemetry.send(freeTrialEvent);
	}
}
