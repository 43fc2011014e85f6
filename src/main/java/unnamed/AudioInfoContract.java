package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.AccessCodes;
import com.seltaren.universal.networking.rest.meeting.audio.Codec;
import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;
import com.seltaren.universal.networking.rest.meeting.audio.PrivateMessages;
import com.seltaren.universal.networking.rest.meeting.audio.VGW;
import com.seltaren.universal.networking.rest.meeting.audio.VoipTickets;

import java.util.List;

/**
 * A meeting's audio settings as the meeting service's REST model carries them.
 */
public interface AudioInfoContract extends AudioInfo {

    String getAccessCode();

    AccessCodes getAccessCodes();

    Boolean getAsUpdates();

    Integer getAudioPin();

    String getAudioType();

    List<Codec> getCodecs();

    Boolean getDtx();

    List<String> getFepIps();

    Integer getFepPort();

    String getInitialMode();

    String getItfBillingId();

    List<PhoneNumber> getPhoneNumbers();

    String getPrivateMessage();

    PrivateMessages getPrivateMessages();

    Boolean getRtUpdates();

    String getSessionCorrelationKey();

    String getSpeakerAuthToken();

    String getSupportedModes();

    String getVCBIP();

    Integer getVCBPort();

    List<Integer> getVgwPorts();

    List<VGW> getVgws();

    VoipTickets getVoipTickets();

    Boolean isDisableUdp();

    boolean isHybrid();

    boolean isPrivate();

    boolean isPstn();

    boolean isVoip();

    void setAccessCode(String accessCode);

    void setAccessCodes(AccessCodes accessCodes);

    void setAsUpdates(Boolean asUpdates);

    void setAudioPin(Integer audioPin);

    void setAudioType(String audioType);

    void setCodecs(List<Codec> codecs);

    void setDisableUdp(Boolean disableUdp);

    void setDtx(Boolean dtx);

    void setFepIps(List<String> fepIps);

    void setFepPort(Integer fepPort);

    void setInitialMode(String initialMode);

    void setItfBillingId(String itfBillingId);

    void setPhoneNumbers(List<PhoneNumber> phoneNumbers);

    void setPrivate(Boolean isPrivate);

    void setPrivateMessage(String privateMessage);

    void setPrivateMessages(PrivateMessages privateMessages);

    void setPstn(Boolean isPstn);

    void setRtUpdates(Boolean rtUpdates);

    void setSessionCorrelationKey(String correlationKey);

    void setSpeakerAuthToken(String speakerAuthToken);

    void setSupportedModes(String supportedModes);

    void setVCBIP(String vCBIP);

    void setVCBPort(Integer vCBPort);

    void setVgwPorts(List<Integer> vgwPorts);

    void setVgws(List<VGW> vgws);

    void setVoip(Boolean isVoip);

    void setVoipTickets(VoipTickets voipTickets);
}
