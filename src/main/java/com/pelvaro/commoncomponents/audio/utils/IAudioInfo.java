/*
 * Declares a bean-style contract of paired getters and setters for audio settings. It bundles this
 * package's value types (PhoneNumber, Modes, PrivateMessages, VoipTickets) with AccessCodes, VGW
 * and Codec, plus scalar flags, identifiers and network endpoints. The interface fixes no storage
 * or defaults. Several flags are set as nullable Boolean but read as primitive boolean (isPstn,
 * isVoip, isPrivate), so each implementation decides how an unset value reads.
 */
package com.pelvaro.commoncomponents.audio.utils;

import java.util.List;

public interface IAudioInfo {

    /**
     * Three access levels, matching the moderator, speaker and listener fields kept separately in
     * PrivateMessages and VoipTickets.
     */
    enum AccessCodeType {
        LISTENER, SPEAKER, MODERATOR
    }

    public void setPstn(Boolean pstn);

    public void setVoip(Boolean voip);

    public boolean isPrivate();

    public void setPrivate(Boolean isPrivate);

    public String getItfBillingId();

    public void setItfBillingId(String itfBillingId);

    public String getPrivateMessage();

    public void setPrivateMessage(String privateMessage);

    public AccessCodes getAccessCodes();

    public void setAccessCodes(AccessCodes accessCodes);

    public AccessCodeType getAccessCodeType();

    public void setAccessCodeType(AccessCodeType accessCodeType);

    public Integer getAudioPin();

    public void setAudioPin(Integer moderatorAudioPin);

    public List<PhoneNumber> getPhoneNumbers();

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers);

    public String getInitialMode();

    public void setInitialMode(String initialMode);

    public String getAudioType();

    public void setAudioType(String audioType);

    public String getSupportedModes();

    public void setSupportedModes(String supportedModes);

    /**
     * Has no matching setter, so an implementation must derive this value from its other state.
     */
    public boolean isHybrid();

    public Modes getModes();

    public void setModes(Modes modes);

    public PrivateMessages getPrivateMessages();

    public void setPrivateMessages(PrivateMessages privateMessages);

    public boolean isPstn();

    public boolean isVoip();

    public Boolean getRtUpdates();

    public void setRtUpdates(Boolean rtUpdates);

    public Boolean getAsUpdates();

    public void setAsUpdates(Boolean asUpdates);

    public VoipTickets getVoipTickets();

    public void setVoipTickets(VoipTickets voipTickets);

    public List<String> getFepIps();

    public String getVCBIP();

    public void setVCBIP(String vcbip);

    public Integer getVCBPort();

    public void setVCBPort(Integer vcbport);

    public void setFepIps(List<String> fepIps);

    public Integer getFepPort();

    public void setFepPort(Integer fepPort);

    public List<VGW> getVgws();

    public void setVgws(List<VGW> vgws);

    public String getAccessCode();

    public void setAccessCode(String accessCode);

    public String getSpeakerAuthToken();

    public void setSpeakerAuthToken(String speakerToken);

    public List<Codec> getCodecs();

    public void setCodecs(List<Codec> codecs);

    public Boolean getDtx();

    public void setDtx(Boolean dtx);

    /**
     * Unlike the other is-methods this returns a boxed Boolean, so callers must allow for null.
     */
    public Boolean isDisableUdp();

    public void setDisableUdp(Boolean disableUdp);

    public List<Integer> getVgwPorts();

    public void setVgwPorts(List<Integer> vgwPorts);

    public String getSessionCorrelationKey();

    public void setSessionCorrelationKey(String sessionCorrelationKey);
}
