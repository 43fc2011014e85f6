/*
 * Holds the connection values nested in the audio section: the conference bridge settings, audio
 * PIN, VoIP ticket and billing id. Gson reads each one from the key named in its annotation, and
 * each has a getter that AudioInfo calls.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.google.gson.annotations.SerializedName;

public class ConnectionParameters {
    @SerializedName("voiceConferenceBridge")
    private VoiceConferenceBridge voiceConferenceBridge;

    @SerializedName("audioPin")
    private Integer audioPin;

    @SerializedName("voipTicket")
    private String voipTicket;

    public VoiceConferenceBridge getVoiceConferenceBridge() {
        return voiceConferenceBridge;
    }

    @SerializedName("itfBillingId")
    private String itfBillingId;

    public Integer getAudioPin() {
        return audioPin;
    }

    public String getVoipTicket() {
        return voipTicket;
    }

    public String getItfBillingId() {
        return itfBillingId;
    }

}
