package com.pelvaro.telemetry.client.util;

public class TelemetryBatchConfig
{
    // Send a batch when this many events have accumulated or 
    // sendIntervalForSmallBatchMs time interval has passed since last
    // batch was sent.
    private int batchSize;

    // Maximum number of events held in the queue.
    private int maxQueueSize;

    // Time interval delay in milliseconds between forced sends to force
    // sending a new batch
    private long sendIntervalForSmallBatchMs;

    // Connection attempt timeout in milliseconds
    private long connectTimeoutMs;

    // Read response timeout in milliseconds
    private long readTimeoutMs;

    // Retry sending events with max backoff interval in milliseconds.
    private long retryMaxIntervalMs;
    
    // Whether events are discarded once the max retry interval is reached.
    private boolean discardEventsAfterMaxIntervalReached;

    /**
     * Defaults: send every 7 events or after 3 s, queue up to 2000 events, use 5 s connect and
     * read timeouts, back off up to 8 s, then discard events.
     */
    public TelemetryBatchConfig()
    {
        this.batchSize                     = 7;
        this.maxQueueSize                  = 2000;
        this.sendIntervalForSmallBatchMs   = 3000;
        this.connectTimeoutMs              = 5000;
        this.readTimeoutMs                 = 5000;
        this.retryMaxIntervalMs            = 8000;
        this.discardEventsAfterMaxIntervalReached = true;
    }

    /**
     * Values are stored as given, including zero or negative ones; nothing here checks ranges or
     * the relation between batchSize and maxQueueSize.
     */
    public TelemetryBatchConfig(int batchSize, int maxQueueSize, long sendIntervalForSmallBatchMs, long connectTimeoutMs, long readTimeoutMs, long retryMaxIntervalMs, boolean discardEventsAfterMaxIntervalReached)
    {
        this.batchSize                     = batchSize;
        this.maxQueueSize                  = maxQueueSize;
        this.sendIntervalForSmallBatchMs   = sendIntervalForSmallBatchMs;
        this.connectTimeoutMs              = connectTimeoutMs;
        this.readTimeoutMs                 = readTimeoutMs;
        this.retryMaxIntervalMs            = retryMaxIntervalMs;
        this.discardEventsAfterMaxIntervalReached = discardEventsAfterMaxIntervalReached;
    }

    public int getBatchSize() { return batchSize; }

    public void setBatchSize(int batchSize) { this.batchSize = batchSize; }

    public int getMaxQueueSize() { return maxQueueSize; }

    public void setMaxQueueSize(int maxQueueSize) { this.maxQueueSize = maxQueueSize; }

    public long getSendIntervalForSmallBatchMs() { return sendIntervalForSmallBatchMs; }

    /**
     * This setter takes an int for a long field, so the largest interval it can set is
     * Integer.MAX_VALUE ms, about 24.8 days. The constructor accepts a full long.
     */
    public void setSendIntervalForSmallBatch(int sendIntervalForSmallBatch) { this.sendIntervalForSmallBatchMs = sendIntervalForSmallBatch; }

    public long getConnectTimeoutMs() { return connectTimeoutMs; }

    /**
     * This and the following int setters widen into long fields, with the same Integer.MAX_VALUE
     * ms ceiling.
     */
    public void setConnectTimeoutMs(int connectTimeoutMs) { this.connectTimeoutMs = connectTimeoutMs; }

    public long getReadTimeoutMs() { return readTimeoutMs; }

    public void setReadTimeoutMs(int readTimeoutMs) { this.readTimeoutMs = readTimeoutMs; }

    public long getRetryMaxIntervalMs() { return retryMaxIntervalMs; }

    public void setRetryMaxIntervalMs(int retryMaxIntervalMs) { this.retryMaxIntervalMs = retryMaxIntervalMs; }

    public boolean discardEventsAfterMaxIntervalReached() { return discardEventsAfterMaxIntervalReached; }

    public void setDiscardEventsAfterMaxIntervalReached(boolean discardEventsAfterMaxIntervalReached) { this.discardEventsAfterMaxIntervalReached = discardEventsAfterMaxIntervalReached; }
}
