/*
 * Reports the start and stop of an audio bridge connection as audioConnect events.
 * onBridgeConnectionEstablished records the audio type and a start instant and sends sa_start.
 * onBridgeConnectionDisconnected sends sa_stop with the elapsed milliseconds, but only after a
 * start. previousSentEvent keeps the two alternating, so a repeated call of the same kind sends
 * nothing. Each event is the Gson-serialized global measures merged with this object's
 * non-transient fields.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioConnectPolarisEventBuilder {

    @SerializedName("sa_type")
    private AudioType audioType;

    @SerializedName("sa_status")
    private String status;

    @SerializedName("sa_connectTime")
    private Long timeInAudio;

    private transient Instant audioConnectionStartedTimeStamp;

    private transient Instant audioConnectionCompletedTimeStamp;

    private transient IPolarisEventManager polarisEventManager;

    private transient IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;

    /**
     * Null until the first start is sent, so a disconnect before any start is ignored.
     */
    private transient ConnectStatus previousSentEvent = null;

    public enum AudioType{
        @SerializedName("voip") VOIP("voip"),
        @SerializedName("pstn") PSTN("pstn"),
        @SerializedName("custom") CUSTOM("custom"),
        @SerializedName("none") NONE("none");

        private String name;

        AudioType(String name) {
            this.name=name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum ConnectStatus {
        START("sa_start"),
        STOP("sa_stop");

        private String name;

        ConnectStatus(String name) {
            this.name=name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public AudioConnectPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        this.polarisEventManager = polarisEventManager;
        this.globalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
    }

    public void onBridgeConnectionDisconnected() {
        if (previousSentEvent != null && previousSentEvent != ConnectStatus.STOP) {
            status = ConnectStatus.STOP.toString();
            audioConnectionCompletedTimeStamp = Instant.now();
            // timeInAudio is the time between the bridge connection being established and disconnected
            timeInAudio = (audioConnectionCompletedTimeStamp.getMillis()) - (audioConnectionStartedTimeStamp.getMillis());
            sendAudioConnectEvent();
            previousSentEvent = ConnectStatus.STOP;
            // Cleared after sending so the next start event carries no sa_connectTime, because
            // Gson omits null fields by default.
            audioConnectionCompletedTimeStamp = null;
            timeInAudio = null;
        }
    }

    public void onBridgeConnectionEstablished(AudioType audioType){
        // A start is sent on first use and after a stop, never twice in a row.
        if (previousSentEvent != ConnectStatus.START) {
            this.audioType = audioType;
            audioConnectionStartedTimeStamp = Instant.now();
            status = ConnectStatus.START.toString();
            sendAudioConnectEvent();
            previousSentEvent = ConnectStatus.START;
        }
    }

    private void sendAudioConnectEvent(){
        JSONObject eventJSON = buildEventJSON();
        // Null only when the global JSON cannot be parsed. A failure later in the merge returns a
        // partly merged object, which is still sent.
        if(eventJSON != null) {
            polarisEventManager.sendLocalEventWithRetry(eventJSON, EventName.AUDIO_CONNECT);
        }
    }

    private JSONObject buildEventJSON() {
        Gson gson = new Gson();
        JSONObject globalEventsBuilderJSON = null;

        try {
            globalEventsBuilderJSON = new JSONObject(gson.toJson(globalEventMeasuresBuilder));
            // Serializes to sa_type, sa_status and sa_connectTime when it is non-null. Each key is
            // copied onto the global JSON, replacing any global value under the same key.
            JSONObject audioConnectEventJSON = new JSONObject(gson.toJson(this));

            Iterator<String> hallwayEventJsonIterator = audioConnectEventJSON.keys();

            while (hallwayEventJsonIterator.hasNext()) {
                String key = hallwayEventJsonIterator.next();
                globalEventsBuilderJSON.put(key, audioConnectEventJSON.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return globalEventsBuilderJSON;
    }
}
