/*
 * Mutable holder, implementing IAudioInfo, for the settings of one audio session: audio type, VoIP
 * and PSTN flags, phone numbers, access codes, gateway and front-end endpoints, codecs, modes and
 * tokens. Each setter stores its argument as given and each getter returns the stored value. No
 * method checks, copies or derives values, except the primitive flag queries, which turn null into
 * false, and isHybrid, which combines two flags. Every field starts null except accessCodeType,
 * which starts as SPEAKER, and no calling order is required.
 */
package com.pelvaro.commoncomponents.audio.utils;

import java.util.List;

public class AudioInfo implements IAudioInfo {

  private String _audioType;
  private Boolean _isVoip;
  private Boolean _isPstn;
  private Boolean _isPrivate;
  /**
   * List fields keep the very reference passed to their setters, so later changes the caller makes
   * to that list show up through the getters.
   */
  private List<PhoneNumber> _phoneNumbers;
  private AccessCodes _accessCodes;
  private PrivateMessages _privateMessages;
  private VoipTickets _voipTickets;
  private Boolean _disableUdp;
  private List<Integer> _vgwPorts;
  private List<VGW> _vgws;
  private List<Codec> _codecs;
  private Integer _audioPin;
  private Integer _fepPort;
  private List<String> _fepIps;
  private Boolean _dtx;
  private Boolean _asUpdates;
  private Boolean _rtUpdates;
  private String _itfBillingId;
  private Modes _modes;
  private Integer _VCBPort;
  /**
   * Declared public, so other code can read or write it directly as well as through getVCBIP and
   * setVCBIP; both paths touch the same value, and the same holds for _supportedModes,
   * _privateMessage and _accessCode.
   */
  public String _VCBIP;
  private String _correlationKey;
  private String _initialMode;
  private String _speakerAuthToken;
  public String _supportedModes;
  public String _privateMessage;
  /**
   * This single string is kept apart from the AccessCodes object in _accessCodes; setting either
   * one leaves the other unchanged.
   */
  public String _accessCode;
  /**
   * The only field with a starting value, so getAccessCodeType returns SPEAKER until
   * setAccessCodeType runs; passing null to that setter replaces it with null.
   */
  private AccessCodeType accessCodeType = AccessCodeType.SPEAKER;

  @Override
  public void setAudioType(String audioType) {
    this._audioType = audioType;
  }

  @Override
  public String getAudioType() {
    return this._audioType;
  }

  @Override
  public boolean isVoip() {
    // Boolean.TRUE.equals maps both null and FALSE to false, so this primitive result never fails
    // on unboxing; after setVoip(null) this reads false.
    return Boolean.TRUE.equals(_isVoip);
  }

  @Override
  public void setVoip(Boolean voip) {
    this._isVoip = voip;
  }

  @Override
  public boolean isPstn() {
    return Boolean.TRUE.equals(_isPstn);
  }

  @Override
  public void setPstn(Boolean pstn) {
    _isPstn = pstn;
  }

  @Override
  public boolean isHybrid() {
    // True only when both flags were set to TRUE; for example, pstn TRUE with voip null or FALSE
    // gives false.
    return Boolean.TRUE.equals(_isPstn) && Boolean.TRUE.equals(_isVoip);
  }

  @Override
  public boolean isPrivate() {
    return Boolean.TRUE.equals(_isPrivate);
  }

  @Override
  public void setPrivate(Boolean aPrivate) {
    _isPrivate = aPrivate;
  }

  @Override
  public List<PhoneNumber> getPhoneNumbers() {
    return this._phoneNumbers;
  }

  @Override
  public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
    this._phoneNumbers = phoneNumbers;
  }

  @Override
  public AccessCodes getAccessCodes() {
    return this._accessCodes;
  }

  @Override
  public void setAccessCodes(AccessCodes accessCodes) {
    this._accessCodes = accessCodes;
  }

  @Override
  public PrivateMessages getPrivateMessages() {
    return this._privateMessages;
  }

  @Override
  public void setPrivateMessages(PrivateMessages privateMessages) {
    this._privateMessages = privateMessages;
  }

  @Override
  public VoipTickets getVoipTickets() {
    return this._voipTickets;
  }

  @Override
  public void setVoipTickets(VoipTickets voipTickets) {
    this._voipTickets = voipTickets;
  }

  /**
   * Unlike the primitive flag queries, this returns the stored Boolean unchanged, so it is null
   * until set and callers must guard before unboxing.
   */
  @Override
  public Boolean isDisableUdp() {
    return this._disableUdp;
  }

  @Override
  public void setDisableUdp(Boolean disableUdp) {
    this._disableUdp = disableUdp;
  }

  @Override
  public List<Integer> getVgwPorts() {
    return this._vgwPorts;
  }

  @Override
  public void setVgwPorts(List<Integer> vgwPorts) {
    this._vgwPorts = vgwPorts;
  }

  @Override
  public List<VGW> getVgws() {
    return this._vgws;
  }

  @Override
  public void setVgws(List<VGW> vgws) {
    this._vgws = vgws;
  }

  @Override
  public Integer getAudioPin() {
    return this._audioPin;
  }

  @Override
  public void setAudioPin(Integer audioPin) {
    this._audioPin = audioPin;
  }

  @Override
  public List<Codec> getCodecs() {
    return this._codecs;
  }

  @Override
  public void setCodecs(List<Codec> codecs) {
    this._codecs = codecs;
  }

  @Override
  public Integer getFepPort() {
    return this._fepPort;
  }

  @Override
  public void setFepPort(Integer fepPort) {
    this._fepPort = fepPort;
  }

  @Override
  public List<String> getFepIps() {
    return this._fepIps;
  }

  @Override
  public void setFepIps(List<String> fepIps) {
    this._fepIps = fepIps;
  }

  /**
   * Returns the stored Boolean as is, so it may be null; getAsUpdates and getRtUpdates behave the
   * same way.
   */
  @Override
  public Boolean getDtx() {
    return this._dtx;
  }

  @Override
  public void setDtx(Boolean dtx) {
    this._dtx = dtx;
  }

  @Override
  public Boolean getAsUpdates() {
    return _asUpdates;
  }

  @Override
  public void setAsUpdates(Boolean asUpdates) {
    this._asUpdates = asUpdates;
  }

  @Override
  public Boolean getRtUpdates() {
    return _rtUpdates;
  }

  @Override
  public void setRtUpdates(Boolean rtUpdates) {
    this._rtUpdates = rtUpdates;
  }

  @Override
  public String getItfBillingId() {
    return this._itfBillingId;
  }

  @Override
  public void setItfBillingId(String itfBillingId) {
    this._itfBillingId = itfBillingId;
  }

  @Override
  public Modes getModes() {
    return this._modes;
  }

  @Override
  public void setModes(Modes modes) {
    this._modes = modes;
  }

  @Override
  public void setVCBPort(Integer VCBPort) {
    this._VCBPort = VCBPort;
  }

  @Override
  public Integer getVCBPort() {
    return this._VCBPort;
  }

  @Override
  public String getVCBIP() {
    return this._VCBIP;
  }

  @Override
  public void setVCBIP(String VCBIP) {
    this._VCBIP = VCBIP;
  }

  /**
   * The accessor names say session correlation key, but this pair reads and writes the
   * _correlationKey field.
   */
  @Override
  public void setSessionCorrelationKey(String correlationKey) {
    this._correlationKey = correlationKey;
  }

  @Override
  public String getSessionCorrelationKey() {
    return this._correlationKey;
  }

  @Override
  public void setInitialMode(String initialMode) {
    this._initialMode = initialMode;
  }

  @Override
  public String getInitialMode() {
    return this._initialMode;
  }

  @Override
  public void setSpeakerAuthToken(String authToken) {
    this._speakerAuthToken = authToken;
  }

  @Override
  public String getSpeakerAuthToken() {
    return this._speakerAuthToken;
  }

  @Override
  public void setSupportedModes(String supportedModes) {
    this._supportedModes = supportedModes;
  }

  @Override
  public String getSupportedModes() {
    return this._supportedModes;
  }

  @Override
  public void setPrivateMessage(String privateMessage) {
    this._privateMessage = privateMessage;
  }

  @Override
  public String getPrivateMessage() {
    return this._privateMessage;
  }

  @Override
  public void setAccessCode(String accessCode) {
    this._accessCode = accessCode;
  }

  @Override
  public String getAccessCode() {
    return this._accessCode;
  }

  /**
   * Overwrites the SPEAKER default; nothing here ties this value to the strings held in
   * _accessCodes or _accessCode.
   */
  @Override
  public void setAccessCodeType(AccessCodeType accessCodeType) {
    this.accessCodeType = accessCodeType;
  }

  @Override
  public AccessCodeType getAccessCodeType() {
    return accessCodeType;
  }
}
