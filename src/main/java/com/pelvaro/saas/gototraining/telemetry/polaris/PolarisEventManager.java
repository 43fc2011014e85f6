/*
 * Stamps each outgoing event with a sequence number and a run identifier and forwards it to
 * AsyncTelemetryService under the "global" tag. The identifier is built once per instance from
 * eight four-hex-digit groups in an 8-4-4-4-12 layout. The counter is shared across all event
 * names.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.support.annotation.NonNull;
import android.util.Log;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService;

import org.json.JSONException;
import org.json.JSONObject;

public class PolarisEventManager implements IPolarisEventManager
{
    private AsyncTelemetryService asyncTelemetryService;
    private String appLaunchIdentifier;
    private int eventIndex;

    public PolarisEventManager(AsyncTelemetryService asyncTelemetryService)
    {
        this.asyncTelemetryService = asyncTelemetryService;
        appLaunchIdentifier = this.random() + this.random() + '-' + this.random() + '-' + this.random()
                + '-' + this.random() + '-' + this.random() + this.random() + this.random();
    }

    @Override
    public void sendLocalEventWithRetry(@NonNull JSONObject jsonObject, @NonNull EventName eventName)
    {
        try
        {
            // Post-increment, so the first event sent by this instance gets 0, the next 1, and so
            // on.
            jsonObject.put("ev_index", eventIndex++);
            jsonObject.put("id_run", appLaunchIdentifier);
        }
        catch (JSONException e)
        {
            Log.e(this.getClass().getSimpleName(), "exception while incrementing eventIndex");
        }
        finally
        {
            // In finally, so the event is forwarded even if stamping the index or run id failed.
            asyncTelemetryService.sendLocalEventWithRetry(jsonObject, eventName.toString(), System.currentTimeMillis(), "global");
        }
    }

    private String random()
    {
        // (random + 1) * 0x10000 lies in [0x10000, 0x20000), so the hex text always has five
        // digits starting with 1; dropping that digit keeps four digits with leading zeros, e.g.
        // 0.25 gives 0x14000 and "4000".
        return Integer.toHexString((int) Math.floor((Math.random() + 1) * 0x10000)).substring(1);
    }
}
