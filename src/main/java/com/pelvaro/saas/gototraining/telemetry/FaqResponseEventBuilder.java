/*
 * Sends an FAQ_Response telemetry event each time a user rates an FAQ entry. The event carries the
 * button label, the entry title and the display language, on top of the shared super properties
 * that TelemetryEventFactory attaches.
 */
package com.pelvaro.saas.gototraining.telemetry;

/**
 * Builds an event that tracks user responses to FAQ entries
 */
public class FaqResponseEventBuilder {

	public enum ButtonPressed {
		LIKE_BUTTON("LIKE"),
		NEUTRAL_BUTTON("NEUTRAL"),
		DISLIKE_BUTTON("DISLIKE");

		String name;

		ButtonPressed(String buttonName) {
			this.name = buttonName;
		}

		/**
		 * Returns the short label instead of the constant name, so LIKE_BUTTON is sent as "LIKE".
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	private static final String EVENT_FAQ_RESPONSE = "FAQ_Response";
	private static final String PROPERTY_BUTTON_PRESSED = "Button_Pressed";
	private static final String PROPERTY_FAQ_TITLE = "FAQ_Title";
	private static final String PROPERTY_LANGUAGE = "Language";

	private final ITelemetry telemetry;
	private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;

	public FaqResponseEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
		this.telemetry = telemetry;
		this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
	}

	/**
	 * Run when user responded to an FAQ entry
	 */
	public void onFaqResponseReceived(String faqTitle, ButtonPressed buttonPressed, String displayLanguage) {
		ITelemetry.IEvent faqResponseReceivedEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_FAQ_RESPONSE, telemetry, telemetrySharedPreferencesManager);
		// buttonPressed must not be null, because toString is called on it. The title and language
		// are passed through unchanged.
		faqResponseReceivedEvent.add(PROPERTY_BUTTON_PRESSED, buttonPressed.toString());
		faqResponseReceivedEvent.add(PROPERTY_FAQ_TITLE, faqTitle);
		faqResponseReceivedEvent.add(PROPERTY_LANGUAGE, displayLanguage);
		telemetry.send(faqResponseReceivedEvent);
	}
}
