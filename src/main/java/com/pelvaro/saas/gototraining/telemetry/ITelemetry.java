package com.pelvaro.saas.gototraining.telemetry;

import java.util.Collection;
import java.util.Map;

/**
 * Handles sending telemetry events
 */
public interface ITelemetry {
	/**
	 * Creates a bare event. The builders here use
	 * TelemetryEventFactory.createEventWithSuperProperties instead.
	 */
	IEvent createEvent(String eventName);

	/**
	 * Sends telemetry event
	 *
	 * @param event the event to send
	 */
	void send(IEvent event);

	interface IEvent {
		void setName(String name);

		void add(String key, Object value);

		<T> void add(String key, Collection<T> value);

		Map<String, Object> getProperties();

		void addProperties(Map<String, Object> properties);

		String getEventName();
	}
}
