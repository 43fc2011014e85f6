/*
 * Measures the time spent in the hallway before a session and reports it as a hallwayTime event.
 * The time runs from the start timestamp held in JoinTimeProperties to the moment the hallway is
 * left. onHallwayCancelled and onSessionConnected both go through onHallwayLeft, which acts only
 * on the first leave after a start timestamp is known. The event adds the start and end timestamps
 * and the elapsed milliseconds onto the Gson-serialized global measures.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

public class HallwayPolarisEventBuilder {

    @SerializedName("sa_startTs")
    private String hallwayStartedTimeStamp;

    @SerializedName("sa_endTs")
    private String hallwayLeftTimeStamp;

    @SerializedName("sa_time")
    private Integer hallwayElapsedTime;

    /**
     * Minimum elapsed milliseconds for a connected session to be reported; a cancellation is
     * reported at any duration.
     */
    private final int HALLWAY_MIN_TIME_MILLIS = 10000;

    private JoinTimeProperties joinTimeProperties;

    private transient IPolarisEventManager polarisEventManager;

    private transient IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;

    public HallwayPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager,
                                      JoinTimeProperties joinTimeProperties){
        this.polarisEventManager = polarisEventManager;
        this.globalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
        this.joinTimeProperties = joinTimeProperties;
    }

    public void onHallwayCancelled() {
        onHallwayLeft(false);
    }

    public void onSessionConnected() {
        onHallwayLeft(true);
    }

    private void onHallwayLeft(boolean connected) {
        // Re-read on every call, so a leave before the start timestamp is set does nothing, and a
        // later leave can still report.
        hallwayStartedTimeStamp = joinTimeProperties.getHallwayInitiatedTimeStamp();
        if (hallwayLeftTimeStamp == null && hallwayStartedTimeStamp != null) {
            // Never cleared once set, so at most one event is sent per instance, even when the
            // first leave fell short of the threshold.
            hallwayLeftTimeStamp = String.valueOf(Instant.now());

            // Both strings are parsed back as Joda instants, so the stored start timestamp must be
            // in a form Instant.parse accepts, such as ISO-8601.
            hallwayElapsedTime = Integer.parseInt(String.valueOf((Instant.parse(hallwayLeftTimeStamp).getMillis()) - Instant.parse(hallwayStartedTimeStamp).getMillis()));
            // Example: connecting 4000 ms after the start sends nothing, cancelling after 4000 ms
            // sends sa_time 4000, and connecting after 12000 ms sends sa_time 12000.
            if (!connected || (hallwayElapsedTime >= HALLWAY_MIN_TIME_MILLIS)) {
                sendHallwayEvent();
            }
        }
    }

    private void sendHallwayEvent(){
        JSONObject eventJSON = buildEventJSON();
        if(eventJSON != null){
            polarisEventManager.sendLocalEventWithRetry(eventJSON, EventName.HALLWAY_TIME);
        }
    }

    private JSONObject buildEventJSON() {
        Gson gson = new Gson();
        JSONObject globalEventsBuilderJSON = null;

        try {
            globalEventsBuilderJSON = new JSONObject(gson.toJson(globalEventMeasuresBuilder));
             // Built by hand rather than with Gson, so joinTimeProperties and the threshold field
             // never reach the event.
             JSONObject hallwayEventJSON = new JSONObject();
             hallwayEventJSON.put("sa_startTs", hallwayStartedTimeStamp);
             hallwayEventJSON.put("sa_endTs", hallwayLeftTimeStamp);
             hallwayEventJSON.put("sa_time", hallwayElapsedTime);

            Iterator<String> hallwayEventJsonIterator = hallwayEventJSON.keys();

            while (hallwayEventJsonIterator.hasNext()) {
                String key = hallwayEventJsonIterator.next();
                globalEventsBuilderJSON.put(key, hallwayEventJSON.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return globalEventsBuilderJSON;
    }
}
