package com.pelvaro.telemetry.client.service.impl;

import com.pelvaro.telemetry.client.service.BaseAsyncTelemetryService;
import com.pelvaro.telemetry.client.service.TelemetryService;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the implementation of the TelemetryService which sends all events
 * asynchronously. Any time a send method is called a new thread is spawned to
 * send data and the current thread returns. It is worth noting that this can result in
 * the sending of events happening in a different order than the order in which they
 * were queued for sending.
 */
public class AsyncTelemetryService extends BaseAsyncTelemetryService implements TelemetryService {

    public AsyncTelemetryService(String collectorServiceUrl, long connectTimeout, long readTimeout, int maxRetryCount, long retryInterval) {
        super(collectorServiceUrl, connectTimeout, readTimeout, maxRetryCount, retryInterval);
    }

    public AsyncTelemetryService(String collectorServiceUrl) {
        super(collectorServiceUrl);
    }

    /**
     * This methods sends a Global event asynchronously without retry.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendGlobalEventWithoutRetry(JSONObject analyticsData, String eventName, long eventTime) {
        // Copying through toString gives a separate object, so whatever super.sendGlobalEvent sets
        // goes onto the copy and the caller's JSONObject stays as it was. A null analyticsData
        // fails here with a NullPointerException before any thread is started.
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendGlobalEvent(copyOfAnalyticsData, eventName, eventTime);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods sends a Local event asynchronously without retry.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     * @param eventNamespace The namespace of the event
     */
    @Override
    @SneakyThrows
    public void sendLocalEventWithoutRetry(JSONObject analyticsData, String eventName, long eventTime, String eventNamespace) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendLocalEvent(copyOfAnalyticsData, eventName, eventTime, eventNamespace);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods sends a Global event asynchronously with retry.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendGlobalEventWithRetry(JSONObject analyticsData, String eventName, long eventTime) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendGlobalEvent(copyOfAnalyticsData, eventName, eventTime);
        sendEvent(copyOfAnalyticsData, true);
    }

    /**
     * This methods sends a Local event asynchronously with retry.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     * @param eventNamespace The namespace of the event
     */
    @Override
    @SneakyThrows
    public void sendLocalEventWithRetry(JSONObject analyticsData, String eventName, long eventTime, String eventNamespace) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendLocalEvent(copyOfAnalyticsData, eventName, eventTime, eventNamespace);
        sendEvent(copyOfAnalyticsData, true);
    }

    /**
     * One new thread per event and no pool, so a burst of calls runs that many sends at once with
     * no ordering between them.
     */
    @SneakyThrows
    private void sendEvent(JSONObject analyticsData, boolean shouldRetry) {
        //The top level JSON request: {"events": [<analytics data>]}
        JSONObject requestBody = new JSONObject();
        JSONArray events = new JSONArray();
        events.put(analyticsData);
        requestBody.put("events", events);
        // The body is turned into a String on the calling thread, so nothing done to the copy
        // after this point can change what the worker sends.
        Thread t = new Thread(new AsyncNetworkWorker(requestBody.toString(), shouldRetry));
        // Daemon so a pending send never keeps the JVM alive; a send still running when the JVM
        // exits is abandoned.
        t.setDaemon(true);
        t.start();
    }

    protected void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }


}
