package com.pelvaro.telemetry.client.service.impl;

import com.pelvaro.telemetry.client.service.BaseAsyncTelemetryService;
import com.pelvaro.telemetry.client.service.NoSchemaTelemetryService;

import java.util.Map;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is implementation of NoSchemaTelemetryService which sends each event in a separate thread.
 * Any time a send method is called a new thread is spawned for the network I/O and the current thread
 * is released.
 */
public class NoSchemaAsyncTelemetryService extends BaseAsyncTelemetryService implements NoSchemaTelemetryService {
    private String eventSource;
    private Map<String, String> globalAttributes;

    public NoSchemaAsyncTelemetryService(String collectorServiceUrl, String eventSource, Map<String, String> globalAttributes, long connectTimeout, long readTimeout, int maxRetryCount, long retryInterval) {
        super(collectorServiceUrl, connectTimeout, readTimeout, maxRetryCount, retryInterval);
        this.eventSource = eventSource;
        this.globalAttributes = globalAttributes;
    }

    public NoSchemaAsyncTelemetryService(String collectorServiceUrl, String eventSource, Map<String, String> globalAttributes) {
        super(collectorServiceUrl);
        this.eventSource = eventSource;
        this.globalAttributes = globalAttributes;
    }

    /**
     * This methods sends an event to the telemetry collector without retrying in case of failure.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendEventWithoutRetry(JSONObject analyticsData, long eventTime) {
        // Copying through toString keeps the caller's JSONObject unchanged by super.sendEvent and
        // by the fields added below. A null analyticsData fails here with a NullPointerException.
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendEvent(copyOfAnalyticsData, eventTime);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods sends an event to the telemetry collector after initializing an AsyncNetworkWorker
     * thread with the request metadata.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendEventWithRetry(JSONObject analyticsData, long eventTime) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendEvent(copyOfAnalyticsData, eventTime);
        sendEvent(copyOfAnalyticsData, true);
    }

    @SneakyThrows
    private void sendEvent(JSONObject analyticsData, boolean shouldRetry) {
        //The top level JSON request: {"events": [<analytics data>]}
        JSONObject requestBody = new JSONObject();
        JSONArray events = new JSONArray();
        events.put(analyticsData);
        requestBody.put("events", events);
        // JSONObject.put with a null value removes the key, so a null eventSource leaves ev_source
        // out of the body.
        requestBody.put("ev_source", eventSource);
        // Attributes are written after events and ev_source, so an attribute named "events" or
        // "ev_source" replaces that field. An attribute with a null value is left out. Example
        // body: {"events":[{...}],"ev_source":"s","region":"x"}.
        if(globalAttributes != null) {
            for (String key : globalAttributes.keySet()) {
                String value = globalAttributes.get(key);
                requestBody.put(key, value);
            }
        }
        Thread t = new Thread(new AsyncNetworkWorker(requestBody.toString(), shouldRetry));
        // Daemon so a pending send never keeps the JVM alive; a send still running at exit is
        // abandoned.
        t.setDaemon(true);
        t.start();
    }

    protected void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }
}
