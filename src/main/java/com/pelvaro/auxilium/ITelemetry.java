package com.pelvaro.auxilium;

/**
 * Telemetry contract: events are created, filled with attributes and then handed over with send.
 */
public interface ITelemetry {
    public interface IEvent {
        void add(String key, String value);
    }

    /**
     * Report the standard device and product information.
     */
    public void reportStandardInfo();

    /**
     * Create an event.
     *
     * @param eventName The event name.
     *
     * @return ITelemetry.IEvent	The event to receive attributes.
     */
    public IEvent createEvent(String eventName);

    /**
	 * Add a global attribute to the telemetry data. Optional.
	 *
	 * @param key          		Attribute name.
	 * @param value        Value paired with the attribute. Optional.
	 */
	public void setGlobalAttribute(String key, String value);

    /**
     * Send an event to the telemetry service.
     */
    public void send(IEvent event);

    /**
     * requestId is passed back with the response so the caller can match each reply to its
     * request.
     */
    public void makeHttpRequest(int requestId, String json);

    public void setReportingDelay(int miliseconds);

    public void flush();
}
