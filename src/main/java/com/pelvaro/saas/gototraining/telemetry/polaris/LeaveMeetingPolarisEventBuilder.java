/*
 * Sends a LEAVE_MEETING event that carries only the global measures, serialized by Gson into a
 * JSONObject and passed to the event manager.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder for creating leave_meeting event
 */
public class LeaveMeetingPolarisEventBuilder
{
    private IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;
    private IPolarisEventManager polarisEventManager;

    public LeaveMeetingPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder,
                                           IPolarisEventManager polarisEventManager)
    {
        this.globalEventMeasuresBuilder = globalEventMeasuresBuilder;
        this.polarisEventManager = polarisEventManager;
    }

    /**
     * No guard is kept, so each call sends another event.
     */
    public void onLeftSession()
    {
        JSONObject globalEventsBuilderJSON;
        Gson gson = new Gson(); //to convert the globalEventsMeasuresBuilder to JSON object

        try
        {
            globalEventsBuilderJSON = new JSONObject(gson.toJson(this.globalEventMeasuresBuilder));
            polarisEventManager.sendLocalEventWithRetry(globalEventsBuilderJSON, EventName.LEAVE_MEETING);
        }
        catch (JSONException e)
        {
            // On a conversion failure the stack trace is printed and no event is sent.
            e.printStackTrace();
        }
    }
}
