package com.pelvaro.telemetry.client.service;

import org.json.JSONObject;

/**
 * This interface should be implemented by each client library microservice.
 * Usage of this interface will allow the user to log an event. Based on the library's
 * internal implementation specification, both event and metadata information will be logged
 * and sent to the cloud.
 *
 */
public interface TelemetryService {

    /**
     * Sends global events with automatic added metadata information. Enables retries for failed requests.
     *
     * @param event The event contained in a JSONObject format
     * @param eventName The name of the event
     * @param eventTime The event time in milliseconds
     */
    void sendGlobalEventWithRetry(JSONObject event, String eventName, long eventTime);

    /**
     * Sends global events with automatic added metadata information. Does not retry for failed requests.
     *
     * @param event The event contained in a JSONObject format
     * @param eventName The name of the event
     * @param eventTime The event time in milliseconds
     */
    void sendGlobalEventWithoutRetry(JSONObject event, String eventName, long eventTime);

    /**
     * Sends local fine-grained events with automatic added metadata information. Enables retries for failed requests.
     *
     * @param event The event contained in a JSONObject format
     * @param eventName The name of the event
     * @param eventTime The event time in milliseconds
     * @param eventNamespace The application-specific namespace related to the event
     */
    void sendLocalEventWithRetry(JSONObject event, String eventName, long eventTime, String eventNamespace);

    /**
     * Sends local fine-grained events with automatic added metadata information. Does not retry for failed requests.
     *
     * @param event The event contained in a JSONObject format
     * @param eventName The name of the event
     * @param eventTime The event time in milliseconds
     * @param eventNamespace The application-specific namespace related to the event
     */
    void sendLocalEventWithoutRetry(JSONObject event, String eventName, long eventTime, String eventNamespace);
}
