/*
 * Adapts the audio section of the join response, as Gson parses it, to the shared IAudioInfo
 * interface. Plain getters return parsed fields. Most interface methods reach through the nested
 * ConnectionParameters, VoiceConferenceBridge and VoiceGateway objects for their values, so those
 * sections must be present in the JSON before those calls. The list getters widen the concrete
 * element types to the interface types the audio component expects.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;
import com.pelvaro.commoncomponents.audio.data.api.ICodec;
import com.pelvaro.commoncomponents.audio.data.api.IFrontEndProcessor;
import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AudioInfo implements IAudioInfo {
    @SerializedName("audioType")
    private String audioType;

    @Override
    public String getAudioType() {
        return audioType;
    }

    public String getPrivateMessage() {
        return privateMessage;
    }

    public List<PhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }

    public ConnectionParameters getConnectionParameters() {
        return connectionParameters;
    }

    public VoiceGateway getVoiceGateway() {
        return voiceGateway;
    }

    @SerializedName("privateMessage")
    private String privateMessage;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumberList;

    @SerializedName("connectionParameters")
    private ConnectionParameters connectionParameters;

    @SerializedName("voiceGateway")
    private VoiceGateway voiceGateway;

    @SerializedName("accessCode")
    private String accessCode;

    @SerializedName("accessCodeType")
    private AccessCodeType accessCodeType;

    @Override
    public String getAccessCode() {
        return accessCode;
    }

    @Override
    public AccessCodeType getAccessCodeType() {
        return accessCodeType;
    }

    @Override
    public void setAccessCodeType(AccessCodeType accessCodeType) {
        this.accessCodeType = accessCodeType;
    }

    @Override
    public List<IPhoneNumber> getPhoneNumbers() {
        // Copies the parsed list into a new list typed as IPhoneNumber, because a
        // List<PhoneNumber> cannot be returned as a List<IPhoneNumber>; a missing phoneNumbers key
        // gives null, not an empty list.
        List<IPhoneNumber> phoneNumbers = null;
        if (phoneNumberList != null) {
            phoneNumbers = new ArrayList<>();
            phoneNumbers.addAll(phoneNumberList);
        }
        return phoneNumbers;
    }

    @Override
    public Integer getAudioPin() {
        return connectionParameters.getAudioPin();
    }

    @Override
    public String getItfBillingId() {
        return getConnectionParameters().getItfBillingId();
    }

    @Override
    public String getCustomAudioInfo() {
        // Always null, because no custom audio info is read from the JSON.
        return null;
    }

    @Override
    public Boolean isActiveSpeakerUpdatesEnabled() {
        // Each bridge flag comes straight from the parsed JSON, so it is null when its key is
        // absent.
        return getConnectionParameters().getVoiceConferenceBridge().getActiveSpeakerUpdates();
    }

    @Override
    public Boolean isRealTimeUpdatesEnabled() {
        return getConnectionParameters().getVoiceConferenceBridge().getRealTimeUpdates();
    }

    @Override
    public Boolean isDiscontinuousTransmission() {
        return getConnectionParameters().getVoiceConferenceBridge().getDiscontinuousTransmission();
    }

    @Override
    public List<ICodec> getCodecList() {
        return getConnectionParameters().getVoiceConferenceBridge().getCodecs();
    }

    @Override
    public List<IFrontEndProcessor> getFrontEndProcessorList() {
        return getConnectionParameters().getVoiceConferenceBridge().getFrontEndProcessors();
    }

    @Override
    public Boolean isDisableUdp() {
        // Inverts the gateway's udpEnabled flag, so udpEnabled true gives false here.
        return !getVoiceGateway().getUdpEnabled();
    }

    @Override
    public List<IAudioServer> getAudioServerList() {
        // Unlike the phone number list, the gateway returns an empty list when no servers were
        // parsed.
        return voiceGateway.getServers();
    }

    @Override
    public String getVoipTicket() {
        return connectionParameters.getVoipTicket();
    }
}
