package com.pelvaro.telemetry.client.service;

import org.json.JSONObject;

/**
 * If the user has an event/payload that is already prepared, this interface will allow the user to send it
 * without following a schema.
 *
 */
public interface NoSchemaTelemetryService {

    /**
     * Sends an event without a schema. Enables retries.
     *
     * @param event The event (JSON object)
     * @param eventTime The timestamp in milliseconds
     */
    void sendEventWithRetry(JSONObject event, long eventTime);


    /**
     * Sends an event without a schema. Disables retries.
     *
     * @param event The event (JSON object)
     * @param eventTime The timestamp in milliseconds
     */
    void sendEventWithoutRetry(JSONObject event, long eventTime);
}
