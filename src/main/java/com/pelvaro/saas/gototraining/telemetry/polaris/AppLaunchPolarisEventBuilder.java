/*
 * Sends at most one app-launch event per instance. The first call to
 * sendAppLaunchEventIfNotYetSent serializes the global measures builder to JSON with Gson, drops
 * three participant, tier and user fields, and hands the result to the event manager under
 * EventName.APP_LAUNCH.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchPolarisEventBuilder {
    private IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;
    private IPolarisEventManager polarisEventManager;
    private boolean sent = false;

    public AppLaunchPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        this.polarisGlobalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
        this.polarisEventManager = polarisEventManager;
    }

    public void sendAppLaunchEventIfNotYetSent(){
        if (!sent) {
            // The flag is set before the JSON is built, so a later call does nothing even if this
            // one fails.
            sent = true;
            JSONObject eventJSON = buildEventJSON();
            eventJSON.remove("ga_id_participant");
            eventJSON.remove("ga_tier");
            eventJSON.remove("ga_userId");
            polarisEventManager.sendLocalEventWithRetry(eventJSON, EventName.APP_LAUNCH);
        }
    }

    private JSONObject buildEventJSON(){
        JSONObject globalEventsBuilderJSON = null;

        try {
            Gson gson = new Gson();
            // The keys and values come from the global builder's Gson serialization, which leaves
            // out transient fields and null fields.
            globalEventsBuilderJSON = new JSONObject(gson.toJson(polarisGlobalEventMeasuresBuilder));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return globalEventsBuilderJSON;
    }
}
