package com.pelvaro.telemetry.client.service;

import com.pelvaro.telemetry.client.util.TelemetryBatchConfig;
import com.pelvaro.telemetry.client.util.TelemetryEventAndRetry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseBatchAsyncTelemetryService is the base class for an asynchronous batch telemetry service
 */
public abstract class BaseBatchAsyncTelemetryService extends BaseTelemetryService {
    private Logger logger = LoggerFactory.getLogger(BaseBatchAsyncTelemetryService.class);

    /**
     * TelemetryBatchConfig instance
     */
    protected TelemetryBatchConfig config;

    protected LinkedBlockingQueue<TelemetryEventAndRetry> eventQueue;
    protected Thread queueConsumer;

    /**
     * Creates an BaseBatchAsyncTelemetryService class with default configuration.
     * The appropriate url will be used to send network requests.
     *
     * @param serviceUrl Network request url
     */
    public BaseBatchAsyncTelemetryService(String serviceUrl) {
        super(serviceUrl);
        config = new TelemetryBatchConfig();
        // The queue is bounded by getMaxQueueSize(); LinkedBlockingQueue rejects a capacity below
        // one with IllegalArgumentException.
        this.eventQueue = new LinkedBlockingQueue<TelemetryEventAndRetry>(config.getMaxQueueSize());
        httpClient = new OkHttpClient.Builder().readTimeout(config.getReadTimeoutMs(), TimeUnit.MILLISECONDS).
                connectTimeout(config.getConnectTimeoutMs(), TimeUnit.MILLISECONDS).build();
    }

    /**
     * Creates a batch asynchronous telemetry service.
     *
     * @param serviceUrl The service URL to use
     * @param config TelemetryBatchConfig
     */
    protected BaseBatchAsyncTelemetryService(String serviceUrl, TelemetryBatchConfig config) {
        super(serviceUrl);
        this.config = config;
        this.eventQueue = new LinkedBlockingQueue<TelemetryEventAndRetry>(config.getMaxQueueSize());
        httpClient = new OkHttpClient.Builder()
                .readTimeout(config.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * QueueConsumer is a base class for a runnable that consumes a queue of telemetry data.
     * The telemetry data in the queue can be of various forms. It can have retry enabled or not.
     * It will process the data depending on the contents and/or configs of the data.
     */
    protected abstract class QueueConsumer implements Runnable {

        /**
         * Contains logic to consume a queue of telemetry data. The data are eventually sent through
         * the HTTP client.
         */
        @Override
        public void run() {
            // The list is reused for every batch and cleared at the start of each one, so
            // getRequestBody must not hold on to it.
            List<JSONObject> eventsToSend = new ArrayList<>();

            while(true) {
                boolean retryThisBatch = false;
                eventsToSend.clear();

                // A batch is sent when it reaches getBatchSize() events or when
                // getSendIntervalForSmallBatchMs() has passed since collection started, whichever
                // comes first.
                long sendTime = System.currentTimeMillis() + config.getSendIntervalForSmallBatchMs();
                while(eventsToSend.size() < config.getBatchSize() && sendTime >= System.currentTimeMillis()) {
                    TelemetryEventAndRetry eventAndRetry = null;
                    try {
                        // If the deadline passes between the loop check and here, pollTime can be
                        // zero or negative, and poll then returns at once.
                        long pollTime = sendTime-System.currentTimeMillis();
                        eventAndRetry = eventQueue.poll(pollTime, TimeUnit.MILLISECONDS);
                    }
                    catch (InterruptedException e) {

                    }

                    if (eventAndRetry != null) {
                        eventsToSend.add(eventAndRetry.getEvent());
                        // One event asking for retry makes the whole batch retryable, since all
                        // events go out in a single request.
                        if(eventAndRetry.retry()) {
                            retryThisBatch = true;
                        }
                    }
                }

                // A window that collected nothing sends nothing and a new window starts.
                if (eventsToSend.size() > 0) {
                    String requestBody = getRequestBody(eventsToSend);
                    sendRequest(requestBody, retryThisBatch);
                }
            }
        }

        /**
         * Returns the request body as a string.
         *
         * @param events The telemetry event data contained in a list
         *
         * @return The request body as a string.
         */
        protected abstract String getRequestBody(List<JSONObject> events);

        /**
         * Sends the network request. If it gets a failed response and retry is enabled, it retries.
         *
         * @param requestBody The request body in string format
         * @param retry Whether or not to retry
         */
        protected void sendRequest(String requestBody, boolean retry) {
            RequestBody body = RequestBody.create(JSON, requestBody);
            Request request = new Request.Builder()
                    .url(serviceUrl)
                    .put(body)
                    .build();

            Response response = null;
            try
            {
                response = httpClient.newCall(request).execute();
                // Codes below 400 count as delivered; the retry loop only stops on 200 or 202.
                if (response == null || response.code() >= 400) {
                    logger.error("Failed to send telemetry event, response: [" + response + "]");
                    if (retry) {
                        performRetry(requestBody);
                    }
                }
            } catch (IOException e) {
                logger.error("Failed to send telemetry event", e);
                if(retry) {
                    performRetry(requestBody);
                }
            }
            finally
            {
                if (response != null && response.body() != null)
                {
                    response.body().close();
                }
            }
        }

        /**
         * Retry sending the network request.
         *
         * @param requestBody The request body in string format
         */
        protected void performRetry(String requestBody)
        {
            // Wait minimum one second in between retries.
            long waitTimeMs = 1000;

            // While retrying, this thread does not drain the queue, so new events stay queued
            // until the retry ends.
            while(true) {
                try {
                    Thread.sleep(waitTimeMs);
                }
                catch (InterruptedException e) {
                }

                RequestBody body = RequestBody.create(JSON, requestBody);
                Request request = new Request.Builder()
                        .url(serviceUrl)
                        .put(body)
                        .build();

                Response response = null;
                try {
                    response = httpClient.newCall(request).execute();
                    if (response == null) {
                        // Do nothing in the case where response is null.
                    } else if (response.code() == HTTP_ACCEPTED || response.code() == HTTP_OK) {
                        return;
                    }
                } catch (IOException e) {
                    logger.error("Failed to batch send telemetry events in retry", e);
                } finally {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }

                // Make sure the wait time is not the maximum interval already before proceeding.
                if (waitTimeMs != config.getRetryMaxIntervalMs()) {
                    // Double the wait time before next retry
                    waitTimeMs *= 2;
                    // A max below 1000 ms is also reached here: the first 1000 ms wait doubles
                    // past it and is clamped, so later waits are shorter.
                    if (waitTimeMs > config.getRetryMaxIntervalMs()) {
                        // If it exceeded the max, just set it to max so that the condition stated above is satisfied.
                        waitTimeMs = config.getRetryMaxIntervalMs();
                    }
                }
                else {
                    // With discard set, the last attempt is the first one made after a full
                    // max-interval wait. For example, with a 5000 ms max the waits are 1000, 2000,
                    // 4000 and 5000 ms, then it gives up; without it, attempts repeat every 5000
                    // ms until one returns 200 or 202.
                    if(config.discardEventsAfterMaxIntervalReached()) {
                        return;
                    }
                }
            }
        }
    }
}
