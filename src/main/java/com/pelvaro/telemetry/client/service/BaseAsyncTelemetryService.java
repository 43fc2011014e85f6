package com.pelvaro.telemetry.client.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseAsyncTelemetryService is the base class for an asynchronous telemetry service
 */
public abstract class BaseAsyncTelemetryService extends BaseTelemetryService {
    private Logger logger = LoggerFactory.getLogger(BaseAsyncTelemetryService.class);

    /**
     * The connection timeout in Ms
     */
    protected long connectTimeoutMs = 5000;

    /**
     * The read timeout in MS
     */
    protected long readTimeoutMs = 5000;

    /**
     * The number of retry attempts if retry is enabled
     */
    protected int retryAttempts = 1;

    /**
     * Time to wait in between consecutive retry attempts
     */
    protected long retryIntervalMs = 500;

    /**
     * Creates an BaseAsyncTelemetryService class with default configuration.
     * The appropriate url will be used to send network requests.
     *
     * @param serviceUrl Network request url
     */
    protected BaseAsyncTelemetryService(String serviceUrl) {
        super(serviceUrl);
        // Field initializers have already run after super(), so this client uses the default 5000
        // ms timeouts.
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Creates an async telemetry service for base class.
     *
     * @param serviceUrl        The service URL to use
     * @param connectTimeoutMs  The connection timeout in Ms
     * @param readTimeoutMs     The read timeout in Ms
     * @param retryAttempts     The number of retry attempts if retry is enabled
     * @param retryIntervalMs   The amount of time in between each consecutive retry attempt in ms
     */
    protected BaseAsyncTelemetryService(String serviceUrl, long connectTimeoutMs, long readTimeoutMs, int retryAttempts, long retryIntervalMs) {
        super(serviceUrl);
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.retryAttempts = retryAttempts;
        this.retryIntervalMs = retryIntervalMs;

        // The client is built after the fields are assigned so that it uses the timeouts passed in
        // rather than the defaults.
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(this.readTimeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(this.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * AsyncNetworkWorker is a Runnable that contains an asynchronous method for posting data.
     * It will post telemetry data asynchronously.
     */
    protected class AsyncNetworkWorker implements Runnable
    {
        private String event;
        private boolean retry;

        /**
         * AsyncNetworkWorker class constructor.
         *
         * @param event Event (JSON string)
         * @param retry Retry is enabled
         */
        public AsyncNetworkWorker(String event, boolean retry)
        {
            this.event = event;
            this.retry = retry;
        }

        /**
         * Contains logic to send a request through and retries it upon failures.
         */
        @Override
        public void run()
        {
            // Each worker sends one event as a PUT to serviceUrl; the first attempt and any
            // retries all block the thread running this worker.
            RequestBody body = RequestBody.create(JSON, event);
            Request request = new Request.Builder()
                    .url(serviceUrl)
                    .put(body)
                    .build();

            Response response = null;
            try
            {
                response = httpClient.newCall(request).execute();
                // Any status below 400 counts as delivered here, while the retry loop only stops
                // on 200 or 202.
                if (response == null || response.code() >= 400) {
                    logger.error("Failed to send telemetry event, response: [" + response + "]");
                    if (retry) {
                        performRetry(event);
                    }
                }
            } catch (IOException e) {
                logger.error("Failed to send telemetry event", e);
                if (retry) {
                    performRetry(event);
                }
            } finally {
                // Closing the body releases the underlying connection; this runs on success,
                // failure and exception alike.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }

        /**
         * Retry the network requests.
         *
         * @param event Event (JSON String)
         */
        private void performRetry(String event)
        {
            // retryAttempts counts extra attempts after the first one; zero or less means no
            // retry. With the defaults (1 attempt, 500 ms) one more PUT is sent about half a
            // second later.
            for (int retryNum = 1; retryNum <= retryAttempts; retryNum++)
            {
                try
                {
                    Thread.sleep(retryIntervalMs);
                }
                catch (InterruptedException e)
                {
                }

                RequestBody body = RequestBody.create(JSON, event);
                Request request = new Request.Builder()
                        .url(serviceUrl)
                        .put(body)
                        .build();

                Response response = null;
                try
                {
                    response = httpClient.newCall(request).execute();
                    if(response == null)
                    {
                        // A null response counts as a failed attempt and moves on to the next one.
                        continue;
                    }
                    else if (response.code() == HTTP_ACCEPTED || response.code() == HTTP_OK)
                    {
                        // Unlike the first attempt, only 200 or 202 end the retries; any other
                        // code uses up an attempt.
                        return;
                    }
                }
                catch (IOException e)
                {
                    logger.error("Failed to batch send telemetry events in retry", e);
                }
                finally
                {
                    if(response != null && response.body() != null)
                    {
                        response.body().close();
                    }
                }
            }
        }
    }

}
