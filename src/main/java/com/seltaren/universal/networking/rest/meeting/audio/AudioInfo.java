/*
 * Data holder for one meeting's audio settings, implementing AudioInfoContract through plain field
 * reads and writes. AudioInfoDataAdapter creates it, fills it from a JSON response, and then sets
 * the derived values: supported modes, initial mode, the role-specific access code, private
 * message and speaker token, and the VCB address. Boolean flags are boxed and stay null until set.
 * The isPrivate, isPstn, isVoip and isHybrid methods turn null into false, while getters such as
 * getDtx or isDisableUdp return the raw value. List setters keep the caller's list reference, so
 * later changes to that list show through the getters.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

import java.util.List;

import unnamed.AudioInfoContract;

public class AudioInfo implements AudioInfoContract {

    /**
     * The single access code picked for the caller's role by the adapter; it is set to "" when no
     * code exists for that role.
     */
    public String _accessCode;

    private AccessCodes _accessCodes;

    /**
     * Left null when the response carries no value, so callers of getAsUpdates must handle null.
     */
    private Boolean _asUpdates;

    private Integer _audioPin;

    private String _audioType;

    private List<Codec> _codecs;

    private Boolean _disableUdp;

    private Boolean _dtx;

    private List<String> _fepIps;

    private Integer _fepPort;

    public String _privateMessage;

    private PrivateMessages _privateMessages;

    private Boolean _rtUpdates;

    /**
     * Ticket string picked by role from the VoIP tickets: the listener ticket or the moderator
     * ticket, or "" when absent.
     */
    private String _speakerAuthToken;

    /**
     * Set by the adapter to "Private", "PSTN", "VoIP", "Hybrid", or "" when no mode flag is true.
     */
    private String _initialMode;

    private Modes _modes;

    private List<PhoneNumber> _phoneNumbers;

    /**
     * These three flags are read only through the is* methods, which treat null as false.
     */
    private Boolean _isPrivate;

    private Boolean _isPstn;

    private Boolean _isVoip;

    private String _itfBillingId;

    private String _correlationKey;

    /**
     * Comma-separated list: the adapter stores either "Private" alone or the full
     * "VoIP,PSTN,Private".
     */
    public String _supportedModes;

    private List<Integer> _vgwPorts;

    private List<VGW> _vgws;

    /**
     * Copied by the adapter from the first entry of the fep IP list; stays null when that list is
     * null or empty.
     */
    public String _VCBIP;

    /**
     * Copied by the adapter from fepPort after all parsing, so it is null whenever fepPort is.
     */
    private Integer _VCBPort;

    private VoipTickets _voipTickets;

    @Override
    public String getAccessCode() {
        return _accessCode;
    }

    @Override
    public AccessCodes getAccessCodes() {
        return _accessCodes;
    }

    @Override
    public Boolean getAsUpdates() {
        return _asUpdates;
    }

    @Override
    public Integer getAudioPin() {
        return _audioPin;
    }

    @Override
    public String getAudioType() {
        return _audioType;
    }

    @Override
    public List<Codec> getCodecs() {
        return _codecs;
    }

    @Override
    public Boolean getDtx() {
        return _dtx;
    }

    @Override
    public List<String> getFepIps() {
        return _fepIps;
    }

    @Override
    public Integer getFepPort() {
        return _fepPort;
    }

    @Override
    public String getInitialMode() {
        return _initialMode;
    }

    @Override
    public String getItfBillingId() {
        return _itfBillingId;
    }

    public Modes getModes() {
        return _modes;
    }

    @Override
    public List<PhoneNumber> getPhoneNumbers() {
        return _phoneNumbers;
    }

    @Override
    public String getPrivateMessage() {
        return _privateMessage;
    }

    @Override
    public PrivateMessages getPrivateMessages() {
        return _privateMessages;
    }

    @Override
    public Boolean getRtUpdates() {
        return _rtUpdates;
    }

    @Override
    public String getSessionCorrelationKey() {
        return _correlationKey;
    }

    @Override
    public String getSpeakerAuthToken() {
        return _speakerAuthToken;
    }

    @Override
    public String getSupportedModes() {
        return _supportedModes;
    }

    @Override
    public String getVCBIP() {
        return _VCBIP;
    }

    @Override
    public Integer getVCBPort() {
        return _VCBPort;
    }

    @Override
    public List<Integer> getVgwPorts() {
        return _vgwPorts;
    }

    @Override
    public List<VGW> getVgws() {
        return _vgws;
    }

    @Override
    public VoipTickets getVoipTickets() {
        return _voipTickets;
    }

    /**
     * Returns the boxed value, so the result is null when neither disableUdp nor voiceGateway was
     * present, unlike the primitive is* methods below.
     */
    @Override
    public Boolean isDisableUdp() {
        return _disableUdp;
    }

    /**
     * True only when both flags are exactly TRUE; for example, isPstn TRUE with isVoip null gives
     * false.
     */
    @Override
    public boolean isHybrid() {
        return Boolean.TRUE.equals(_isPstn) && Boolean.TRUE.equals(_isVoip);
    }

    /**
     * Boolean.TRUE.equals makes an unset (null) flag read as false instead of throwing on
     * unboxing.
     */
    @Override
    public boolean isPrivate() {
        return Boolean.TRUE.equals(_isPrivate);
    }

    @Override
    public boolean isPstn() {
        return Boolean.TRUE.equals(_isPstn);
    }

    @Override
    public boolean isVoip() {
        return Boolean.TRUE.equals(_isVoip);
    }

    @Override
    public void setAccessCode(String accessCode) {
        _accessCode = accessCode;
    }

    @Override
    public void setAccessCodes(AccessCodes accessCodes) {
        _accessCodes = accessCodes;
    }

    @Override
    public void setAsUpdates(Boolean asUpdates) {
        _asUpdates = asUpdates;
    }

    @Override
    public void setAudioPin(Integer audioPin) {
        _audioPin = audioPin;
    }

    @Override
    public void setAudioType(String audioType) {
        _audioType = audioType;
    }

    @Override
    public void setCodecs(List<Codec> codecs) {
        _codecs = codecs;
    }

    @Override
    public void setDisableUdp(Boolean disableUdp) {
        _disableUdp = disableUdp;
    }

    @Override
    public void setDtx(Boolean dtx) {
        _dtx = dtx;
    }

    @Override
    public void setFepIps(List<String> fepIps) {
        _fepIps = fepIps;
    }

    @Override
    public void setFepPort(Integer fepPort) {
        _fepPort = fepPort;
    }

    @Override
    public void setInitialMode(String initialMode) {
        _initialMode = initialMode;
    }

    @Override
    public void setItfBillingId(String itfBillingId) {
        _itfBillingId = itfBillingId;
    }

    public void setModes(Modes modes) {
        _modes = modes;
    }

    @Override
    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        _phoneNumbers = phoneNumbers;
    }

    @Override
    public void setPrivate(Boolean isPrivate) {
        _isPrivate = isPrivate;
    }

    @Override
    public void setPrivateMessage(String privateMessage) {
        _privateMessage = privateMessage;
    }

    @Override
    public void setPrivateMessages(PrivateMessages privateMessages) {
        _privateMessages = privateMessages;
    }

    @Override
    public void setPstn(Boolean isPstn) {
        _isPstn = isPstn;
    }

    @Override
    public void setRtUpdates(Boolean rtUpdates) {
        _rtUpdates = rtUpdates;
    }

    @Override
    public void setSessionCorrelationKey(String correlationKey) {
        _correlationKey = correlationKey;
    }

    @Override
    public void setSpeakerAuthToken(String speakerAuthToken) {
        _speakerAuthToken = speakerAuthToken;
    }

    @Override
    public void setSupportedModes(String supportedModes) {
        _supportedModes = supportedModes;
    }

    @Override
    public void setVCBIP(String vCBIP) {
        _VCBIP = vCBIP;
    }

    @Override
    public void setVCBPort(Integer vCBPort) {
        _VCBPort = vCBPort;
    }

    @Override
    public void setVgwPorts(List<Integer> vgwPorts) {
        this._vgwPorts = vgwPorts;
    }

    @Override
    public void setVgws(List<VGW> vgws) {
        this._vgws = vgws;
    }

    @Override
    public void setVoip(Boolean isVoip) {
        _isVoip = isVoip;
    }

    @Override
    public void setVoipTickets(VoipTickets voipTickets) {
        _voipTickets = voipTickets;
    }
}
