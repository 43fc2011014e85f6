package com.pelvaro.telemetry.client.service.impl;

import com.pelvaro.telemetry.client.service.BaseBatchAsyncTelemetryService;
import com.pelvaro.telemetry.client.service.TelemetryService;
import com.pelvaro.telemetry.client.util.TelemetryBatchConfig;
import com.pelvaro.telemetry.client.util.TelemetryEventAndRetry;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the implementation of TelemetryService which batches events before sending them asynchronously.
 * Events are added to an internal queue and a separate thread pulls elements from that queue to send them
 * to the telemetry service. Any time an event is added to the queue and the thread that processes the queue
 * is not active, a new thread is spawned asynchronously to process the queue. Batching can be configured by
 * passing a custom TelemetryBatchConfig during initialization.
 */
public class BatchAsyncTelemetryService extends BaseBatchAsyncTelemetryService implements TelemetryService {

    public BatchAsyncTelemetryService(String collectorServiceUrl, TelemetryBatchConfig config) {
        super(collectorServiceUrl, config);
        // Created but not started. isAlive() is false for a thread that was never started, so the
        // first sendEvent replaces it with a started daemon consumer.
        queueConsumer = new Thread(new SchemaQueueConsumer());
    }

    public BatchAsyncTelemetryService(String collectorServiceUrl) {
        super(collectorServiceUrl);
        queueConsumer = new Thread(new SchemaQueueConsumer());
    }

    /**
     * This methods sends a Global event to the queue with retry metadata set to true.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendGlobalEventWithRetry(JSONObject analyticsData, String eventName, long eventTime) {
        // The copy detaches the queued event from the caller's object. The event is only
        // serialized later, on the consumer thread, so without the copy a caller changing its
        // object after this call could alter what is sent.
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendGlobalEvent(copyOfAnalyticsData, eventName, eventTime);
        sendEvent(copyOfAnalyticsData, true);
    }

    /**
     * This methods sends a Local event to the queue with retry metadata set to true.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     * @param eventNamespace The namespace to use when sending the event
     */
    @Override
    @SneakyThrows
    public void sendLocalEventWithRetry(JSONObject analyticsData, String eventName, long eventTime, String eventNamespace) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendLocalEvent(copyOfAnalyticsData, eventName, eventTime, eventNamespace);
        sendEvent(copyOfAnalyticsData, true);
    }

    /**
     * This methods sends a Global event to the queue with retry metadata set to false.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendGlobalEventWithoutRetry(JSONObject analyticsData, String eventName, long eventTime) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendGlobalEvent(copyOfAnalyticsData, eventName, eventTime);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods sends a Local event to the queue with retry metadata set to false.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventName The name of the event
     * @param eventTime The time of the event
     * @param eventNamespace The namespace to use when sending the event
     */
    @Override
    @SneakyThrows
    public void sendLocalEventWithoutRetry(JSONObject analyticsData, String eventName, long eventTime, String eventNamespace) {
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendLocalEvent(copyOfAnalyticsData, eventName, eventTime, eventNamespace);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods adds an event to the queue with the specified retry metadata.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param shouldRetry The flag indicating whether the event should be retried if it fails
     */
    protected void sendEvent(JSONObject analyticsData, boolean shouldRetry) {
        // Enqueue before checking the consumer, so a consumer started below always finds this
        // event waiting.
        eventQueue.offer(new TelemetryEventAndRetry(analyticsData, shouldRetry));
        if(!queueConsumer.isAlive()) {
            //if the previous consumer thread has terminated, a new one must be created
            queueConsumer = new Thread(new SchemaQueueConsumer());
            // Daemon so the consumer never keeps the JVM alive; events still queued when the JVM
            // exits are not sent.
            queueConsumer.setDaemon(true);
            queueConsumer.start();
        }
    }

    protected void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }

    /**
     * This inner class is used to consume the queue asynchronously. It builds the request body
     * for a batch of events.
     */
    protected class SchemaQueueConsumer extends QueueConsumer {
        @Override
        @SneakyThrows
        protected String getRequestBody(List<JSONObject> items) {
            // Called once per batch; the items become the events array in list order. An empty
            // list gives {"events":[]}.
            JSONArray events = new JSONArray();
            for(JSONObject obj : items) {
                events.put(obj);
            }
            JSONObject data = new JSONObject();
            data.put("events", events);

            return data.toString();
        }
    }

    /**
     * This method returns the queue used by the service.
     * @return The queue used by the service to store events before they are batched and sent
     */
    protected LinkedBlockingQueue getEventQueue() {
        // Returns the live queue, not a copy, so anything taken from it here is no longer sent by
        // the consumer.
        return eventQueue;
    }
}
