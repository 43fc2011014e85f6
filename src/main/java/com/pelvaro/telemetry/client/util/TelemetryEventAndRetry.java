/*
 * Mutable pair of a JSON event and a flag saying whether that event should be retried, read back
 * through getEvent and retry and changed through the two setters.
 */
package com.pelvaro.telemetry.client.util;

import org.json.JSONObject;

public class TelemetryEventAndRetry
{
    private JSONObject event;
    private boolean retry;

    public TelemetryEventAndRetry( JSONObject event, boolean retry )
    {
        this.event = event;
        this.retry = retry;
    }

    public JSONObject getEvent()
    {
        return this.event;
    }

    public void setEvent( JSONObject event )
    {
        this.event = event;
    }

    public boolean retry()
    {
        return this.retry;
    }

    public void setRetry( boolean retry )
    {
        this.retry = retry;
    }
}
