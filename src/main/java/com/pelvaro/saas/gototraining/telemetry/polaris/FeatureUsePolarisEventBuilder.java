/*
 * Sends featureUse events that pair an EventType with an EventState, each converted to its wire
 * string by toString. The Gson-serialized global measures form the base object. sa_type and
 * sa_state are copied onto it, replacing any global keys with the same names, and the result goes
 * to the event manager under EventName.FEATURE_USE.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.support.annotation.NonNull;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureUsePolarisEventBuilder {
    /**
     * Both fields are transient, so Gson leaves them out when this object is serialized.
     */
    private transient IPolarisEventManager polarisEventManager;
    private transient IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;

    public FeatureUsePolarisEventBuilder(IPolarisEventManager polarisEventManager, IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder) {
        this.polarisEventManager = polarisEventManager;
        this.polarisGlobalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
    }

    public void sendFeatureUseEvent(@NonNull EventType eventType, @NonNull EventState eventState){
        JSONObject eventJSON = buildEventJSON(eventType.toString(), eventState.toString());
        // Null when the global builder's JSON could not be parsed; nothing is sent then.
        if(eventJSON != null){
            polarisEventManager.sendLocalEventWithRetry(eventJSON, EventName.FEATURE_USE);
        }
    }

    private JSONObject buildEventJSON(String eventType, String eventState) {
        JSONObject globalEventsBuilderJSON = null;
        try {
            Gson gson = new Gson();
            globalEventsBuilderJSON = new JSONObject(gson.toJson(polarisGlobalEventMeasuresBuilder));
            // Every field is transient, so this serializes to an empty object and the merged keys
            // are only the two put below. For example, CHAT and SEND give sa_type chat and
            // sa_state send.
            JSONObject featureUserJSON = new JSONObject(gson.toJson(this));
            featureUserJSON.put("sa_type", eventType);
            featureUserJSON.put("sa_state", eventState);
            Iterator<String> featureUseEventJSONKeys = featureUserJSON.keys();

            while (featureUseEventJSONKeys.hasNext()) {
                String key = featureUseEventJSONKeys.next();
                globalEventsBuilderJSON.put(key, featureUserJSON.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return globalEventsBuilderJSON;
    }

    /**
     * Any state can be paired with any type; the method does not check combinations.
     */
    public enum EventState {
        START("start"),
        STOP("stop"),
        PAUSE("pause"),
        SEND("send"),
        VOIP("voip"),
        CUSTOM("custom"),
        PSTN("pstn"),
        NONE("none");

        private String eventState;

        EventState(String eventState) {
            this.eventState = eventState;
        }

        @Override
        public String toString() {
            return eventState;
        }
    }

    public enum EventType {
        WEBCAM("webcam"),
        CHAT("chat"),
        SCREEN_SHARE("screenShare"),
        AUDIO_CHANGE("audioChange");

        private String eventName;

        EventType(String eventName){
            this.eventName = eventName;
        }

        @Override
        public String toString() {
            return eventName;
        }
    }
}
