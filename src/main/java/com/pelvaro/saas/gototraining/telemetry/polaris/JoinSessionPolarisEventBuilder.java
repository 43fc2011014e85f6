/*
 * Sends one joinSession event on each call to onSessionConnectionSuccessful, without checking for
 * repeats. The webinar id is stored and serialized under sa_amid, merged over the Gson-serialized
 * global measures and passed to the event manager. If the JSON cannot be built, the exception is
 * logged and nothing is sent.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.util.Log;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinSessionPolarisEventBuilder {
    @SerializedName("sa_amid")
    private String webinarId;

    private transient IPolarisEventManager polarisEventManager;

    private transient IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;

    public JoinSessionPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        this.polarisEventManager = polarisEventManager;
        this.globalEventMeasuresBuilder = globalEventMeasuresBuilder;
    }

    public void onSessionConnectionSuccessful(String webinarId){
        // Stored on the instance because Gson reads it from this object; the transient fields are
        // skipped, so only sa_amid is merged.
        this.webinarId = webinarId;
        try {
            JSONObject globalEventsBuilderJSON = new JSONObject((new Gson()).toJson(globalEventMeasuresBuilder));
            JSONObject joinSessionEventJSON = new JSONObject((new Gson()).toJson(this));
            Iterator<String> startMeetingEventJSONKeys = joinSessionEventJSON.keys();
            while(startMeetingEventJSONKeys.hasNext()) {
                String key = startMeetingEventJSONKeys.next();
                // A key already present in the global JSON is replaced by this event's value.
                globalEventsBuilderJSON.put(key, joinSessionEventJSON.get(key));
            }
            polarisEventManager.sendLocalEventWithRetry(globalEventsBuilderJSON, EventName.JOIN_SESSION);
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "Exception while converting class to JSON");
        }
    }
}
