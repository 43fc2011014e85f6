/*
 * Sends a joinStart event. sendJoinStartEvent first writes the webinar id and role into the global
 * measures builder, so those values stay on that builder after the call. It then serializes the
 * builder with Gson, merges in sa_method, and strips the participant, role, tier and user fields
 * before sending under EventName.JOIN_START. A JSONException is logged and nothing is sent.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.util.Log;

import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinStartPolarisEventBuilder {
    @SerializedName("sa_method")
    private String joinMethod;

    private transient IPolarisEventManager polarisEventManager;

    private transient IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;

    public JoinStartPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        this.polarisEventManager = polarisEventManager;
        this.globalEventMeasuresBuilder = globalEventMeasuresBuilder;
    }

    public void sendJoinStartEvent(String webinarId, JoinModule.Role role) {
        globalEventMeasuresBuilder.setWebinarId(webinarId);
        // Any role other than ATTENDEE, including null, maps to Panelist.
        globalEventMeasuresBuilder.setRole(role == JoinModule.Role.ATTENDEE ? IPolarisGlobalEventMeasuresBuilder.Role.Attendee : IPolarisGlobalEventMeasuresBuilder.Role.Panelist);
        // Set once per instance and kept for later calls.
        if (joinMethod == null){
            joinMethod = "GetGo.GoToWebinar.Android";
        }

        try {
            Gson gson = new Gson();
            JSONObject globalEventsBuilderJSON = new JSONObject(gson.toJson(globalEventMeasuresBuilder));
            JSONObject joinSessionEventJSON = new JSONObject(gson.toJson(this));
            Iterator<String> joinStartEventIterator = joinSessionEventJSON.keys();
            while(joinStartEventIterator.hasNext()) {
                String key = joinStartEventIterator.next();
                globalEventsBuilderJSON.put(key, joinSessionEventJSON.get(key));
            }
            // Removed after the merge, so the ga_role set above is absent from this event though
            // it remains on the global builder.
            globalEventsBuilderJSON.remove("ga_id_participant");
            globalEventsBuilderJSON.remove("ga_role");
            globalEventsBuilderJSON.remove("ga_tier");
            globalEventsBuilderJSON.remove("ga_userId");
            polarisEventManager.sendLocalEventWithRetry(globalEventsBuilderJSON, EventName.JOIN_START);
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "Exception while converting class to JSON");
        }
    }
}
