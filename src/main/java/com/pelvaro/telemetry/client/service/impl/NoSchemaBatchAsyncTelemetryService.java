package com.pelvaro.telemetry.client.service.impl;

import com.pelvaro.telemetry.client.service.BaseBatchAsyncTelemetryService;
import com.pelvaro.telemetry.client.service.NoSchemaTelemetryService;
import com.pelvaro.telemetry.client.util.TelemetryBatchConfig;
import com.pelvaro.telemetry.client.util.TelemetryEventAndRetry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the implementation of NoSchemaTelemetryService which batches events before sending them
 * asynchronously. Events are added to an internal queue and a separate thread pulls elements from that queue
 * to send them to the telemetry service. Any time an event is added to the queue and the thread that processes
 * the queue is not active, a new thread is spawned asynchronously to process the queue. Batching can be
 * configured by passing a custom TelemetryBatchConfig during initialization.
 */
public class NoSchemaBatchAsyncTelemetryService extends BaseBatchAsyncTelemetryService implements NoSchemaTelemetryService {
    private String eventSource;
    private Map<String, String> globalAttributes;
    /**
     * This is the handle sendEvent checks and replaces in this class.
     */
    private Thread queueConsumer;

    public NoSchemaBatchAsyncTelemetryService(String collectorServiceUrl, String eventSource, Map<String, String> globalAttributes, TelemetryBatchConfig config) {
        super(collectorServiceUrl, config);
        this.eventSource = eventSource;
        this.globalAttributes = globalAttributes;
        // Created but not started. isAlive() is false for a thread that was never started, so the
        // first sendEvent replaces it with a started daemon consumer.
        queueConsumer = new Thread(new NoSchemaQueueConsumer());
    }

    public NoSchemaBatchAsyncTelemetryService(String collectorServiceUrl, String eventSource, Map<String, String> globalAttributes) {
        super(collectorServiceUrl);
        this.eventSource = eventSource;
        this.globalAttributes = globalAttributes;
        queueConsumer = new Thread(new NoSchemaQueueConsumer());
    }

    /**
     * This methods sends an event to the queue with the retry flag set to false.
     * @param analyticsData The JSONObject containing the data which is used to send the event
     * @param eventTime The time of the event
     */
    @Override
    @SneakyThrows
    public void sendEventWithoutRetry(JSONObject analyticsData, long eventTime) {
        // The copy detaches the queued event from the caller's object, which the consumer thread
        // serializes later; later changes by the caller cannot reach the request.
        JSONObject copyOfAnalyticsData = new JSONObject(analyticsData.toString());
        super.sendEvent(copyOfAnalyticsData, eventTime);
        sendEvent(copyOfAnalyticsData, false);
    }

    /**
     * This methods sends an event to the queue with the retry flag set to true.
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
            queueConsumer = new Thread(new NoSchemaQueueConsumer());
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
    protected class NoSchemaQueueConsumer extends QueueConsumer {
        @Override
        @SneakyThrows
        protected String getRequestBody(List<JSONObject> items) {
            JSONArray events = new JSONArray();
            for(JSONObject obj : items) {
                events.put(obj);
            }
            JSONObject data = new JSONObject();
            data.put("events", events);
            // ev_source and the global attributes are added once per batch, not per event. A null
            // eventSource or a null attribute value leaves that key out, and an attribute named
            // "events" or "ev_source" replaces that field.
            data.put("ev_source", eventSource);
            if(globalAttributes != null) {
                for (String key : globalAttributes.keySet()) {
                    String value = globalAttributes.get(key);
                    data.put(key, value);
                }
            }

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
