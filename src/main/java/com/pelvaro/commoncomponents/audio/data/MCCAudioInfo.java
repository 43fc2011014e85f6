/*
 * Gathers the data needed to start an audio session, either copied from an IAudioInfo or passed
 * field by field. The constructor also derives several values: the first front end processor's
 * address and port, a session correlation key, and the supported and initial audio modes.
 * createAudioParametersContainer then builds an ECContainer tree with commParams and
 * conferenceParams sections from these fields. The access code type is the only field that can
 * change after construction.
 */
package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;
import com.pelvaro.commoncomponents.audio.data.api.ICodec;
import com.pelvaro.commoncomponents.audio.data.api.IFrontEndProcessor;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;
import com.pelvaro.commoncomponents.audio.data.api.SessionParamConstants;
import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.utils.ECContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * This class implements {@link com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo}
 * and holds all data used to initialize an audio session.
 */
public class MCCAudioInfo implements IMCCAudioInfo, SessionParamConstants {

    /**
     * These are the mode labels written into supportedModes and initialMode; the constructor
     * matches the lowercased audio type against lowercase forms of them.
     */
    private static final String INITIAL_MODE_PRIVATE = "Private";
    private static final String INITAL_MODE_VOIP = "VoIP";
    private static final String INITAL_MODE_PSTN = "PSTN";
    private static final String INITIAL_MODE_HYBRID = "Hybrid";
    private Integer _audioPin;
    private String _itfBillingId;
    private Boolean _isActiveSpeakerUpdatesEnabled;
    private Boolean _isRealTimeUpdatesEnabled;
    private Boolean _isDiscontinuousTransmission;
    private List<ICodec> _codecList;
    private List<IFrontEndProcessor> _frontEndProcessorList;
    private Boolean _disableUdp;
    private List<IAudioServer> _audioServerList;
    private String _voipTicket;
    private String _organizerToken;
    private String _audioType, _privateMessage;

    /**
     * Stays null, like _frontEndProcessorPort, when no front end processor is given.
     */
    public String _frontEndProcessorIP;
    private Integer _frontEndProcessorPort;
	private String _sessionCorrelationKey;

    private List<IPhoneNumber> _phoneNumbers;

    public String _accessCode;
    private IAudioInfo.AccessCodeType _accessCodeType;

    private String _initialMode;
    private String _supportedModes;
    
    /**
     * Passes each field of audioInfo to the main constructor; getCustomAudioInfo becomes the
     * private message.
     */
    public MCCAudioInfo(IAudioInfo audioInfo , String sessionId ,String organizerToken){

    	this(audioInfo.getAccessCode(), audioInfo.getAccessCodeType(), audioInfo
                .getPhoneNumbers(), audioInfo.getAudioPin(), audioInfo
                .getItfBillingId(), audioInfo.isActiveSpeakerUpdatesEnabled(),
                audioInfo.isRealTimeUpdatesEnabled(), audioInfo
                        .isDiscontinuousTransmission(), 
                 audioInfo.getCodecList(), 
                 audioInfo.getFrontEndProcessorList(), audioInfo
                .isDisableUdp(), audioInfo.getAudioServerList(), audioInfo
                .getVoipTicket(), audioInfo.getAudioType(), audioInfo
                .getCustomAudioInfo() , sessionId , organizerToken);
    
    }
    
    /**
     * audioType must be non-null because it is lowercased without a check. The primitive flags are
     * boxed into the Boolean fields, so those getters never return null for objects built here.
     */
    public MCCAudioInfo(String accessCode,
            IAudioInfo.AccessCodeType accessCodeType, List<IPhoneNumber> phoneNumbers,
            Integer audioPin, String itfBillingId,
            boolean isActiveSpeakerUpdatesEnabled,
            boolean isRealTimeUpdatesEnabled,
            boolean isDiscontinuousTransmission, List<ICodec> codecList,
            List<IFrontEndProcessor> frontEndProcessorList,
            boolean disableUdp, List<IAudioServer> audioServerList,
            String voipTicket, String audioType, String privateMessage , String sessionId , String organizerToken)
    {
        _accessCode = accessCode;
        _accessCodeType = accessCodeType;
        _phoneNumbers = phoneNumbers;
        _audioPin = audioPin;
        _itfBillingId = itfBillingId;
        _isActiveSpeakerUpdatesEnabled = isActiveSpeakerUpdatesEnabled;
        _isRealTimeUpdatesEnabled = isRealTimeUpdatesEnabled;
        _isDiscontinuousTransmission = isDiscontinuousTransmission;
        _codecList = codecList;
        _frontEndProcessorList = frontEndProcessorList;
        _disableUdp = disableUdp;
        _audioServerList = audioServerList;
        _voipTicket = voipTicket;
        _organizerToken = organizerToken ;
        _audioType = audioType;
        _privateMessage = privateMessage;
        if(frontEndProcessorList != null && frontEndProcessorList.size() > 0){
        	_frontEndProcessorIP = frontEndProcessorList.get(0).getIpAddress();
        	// Assumes the first processor has at least one port. Only the first processor and its
        	// first port are kept.
        	_frontEndProcessorPort = frontEndProcessorList.get(0).getPortList().get(0);
        }
        // A null ticket becomes an empty string, so getVoipTicket and the authToken written later
        // are never null.
        if(_voipTicket == null)
        	_voipTicket = "";
        
        // Concatenating with an empty string turns a null sessionId into the text null. For
        // example, session s1 with billing id b2 gives the key s1_b2, and s1 with no billing id
        // gives s1.
        _sessionCorrelationKey = "" + sessionId; 
        if(itfBillingId != null)
            _sessionCorrelationKey += "_" + itfBillingId;
        
        // Lowercasing with Locale.ROOT makes the substring checks below case-insensitive; it also
        // changes the value getAudioType returns.
        _audioType = _audioType.toLowerCase(Locale.ROOT);
        // Each mode found appends its label, checked in the order private, pstn, voip. The last
        // mode found becomes the initial mode.
        StringBuilder supportMode = new StringBuilder();
        if(_audioType.contains("private")){
        	supportMode.append(INITIAL_MODE_PRIVATE);
        	_initialMode = INITIAL_MODE_PRIVATE;
        }
        if(_audioType.contains("pstn")){
        	if(supportMode.length() > 0)
        		supportMode.append(",");
        	supportMode.append(INITAL_MODE_PSTN);
        	_initialMode = INITAL_MODE_PSTN;
        }
        if(_audioType.contains("voip")){
        	if(supportMode.length() > 0)
        		supportMode.append(",");
        	supportMode.append(INITAL_MODE_VOIP);
        	_initialMode = INITAL_MODE_VOIP;
        }
        _supportedModes = supportMode.toString();
        // For example, the audio type VoIP,PSTN gives supportedModes PSTN,VoIP and initial mode
        // Hybrid, and Private alone gives Private for both. A type that matches none leaves
        // supportedModes empty and initialMode null.
        if(_audioType.contains("voip") && _audioType.contains("pstn")){
        	_initialMode = INITIAL_MODE_HYBRID;
        }
    }

    @Override
    public List<IPhoneNumber> getPhoneNumbers(){
        return _phoneNumbers;
    }

    @Override
    public Boolean isDisableUdp(){
        return _disableUdp;
    }

    @Override
    public String getVoipTicket(){
        return _voipTicket;
    }

    @Override
    public String getAudioType(){
        return _audioType;
    }

    @Override
    public String getCustomAudioInfo(){
        return _privateMessage;
    }

    @Override
    public List<IAudioServer> getAudioServerList(){
        return _audioServerList;
    }

    @Override
    public Integer getAudioPin(){
        return _audioPin;
    }

    @Override
    public List<ICodec> getCodecList(){
        return _codecList;
    }

    @Override
    public List<IFrontEndProcessor> getFrontEndProcessorList(){
        return _frontEndProcessorList;
    }

    @Override
    public Boolean isDiscontinuousTransmission(){
        return _isDiscontinuousTransmission;
    }

    @Override
    public Boolean isActiveSpeakerUpdatesEnabled(){
        return _isActiveSpeakerUpdatesEnabled;
    }

    @Override
    public Boolean isRealTimeUpdatesEnabled(){
        return _isRealTimeUpdatesEnabled;
    }

    @Override
    public String getItfBillingId(){
        return _itfBillingId;
    }

    @Override
	public Integer getFrontEndProcessorPort(){
		return _frontEndProcessorPort;
	}
    
    @Override
    public String getFrontEndProcessorIP() {
        return _frontEndProcessorIP;
    }

	@Override
	public String getSessionCorrelationKey() {
		return _sessionCorrelationKey;
	}
	
    /**
     * Builds a moderator block from the phone numbers, access code and VoIP ticket, a VCB block
     * from the codecs, flags and front end processor, and a comm block, then puts them under
     * commParams and conferenceParams.
     */
    @Override
    public ECContainer createAudioParametersContainer(){

        Vector<ECContainer> phoneInfo = new Vector<ECContainer>();
        List<IPhoneNumber> phoneNumbers = getPhoneNumbers();

        // A null phone number list makes this loop throw NullPointerException, because, unlike the
        // codec loop, it is not inside a try. The country code is written as the description.
        for (IPhoneNumber phoneNumber : phoneNumbers) {
            ECContainer phoneContainer = new ECContainer();
            phoneContainer.setString("description", phoneNumber.getCountryCode());
            phoneContainer.setString("number", phoneNumber.getNumber());
            phoneInfo.add(phoneContainer);
        }

        ECContainer moderatorInfo = new ECContainer();
        moderatorInfo.setContainerList("PhoneInfo", phoneInfo);
        moderatorInfo.setString("accessCode", getAccessCode());
        // The auth token is the VoIP ticket, which is empty when none was given.
        moderatorInfo.setBase64("authToken", _voipTicket);

        // The codec containers go into a HashSet, so the order of the written codecs list comes
        // from the set, not from getCodecList.
        Set<ECContainer> codecs = new HashSet<ECContainer>();
        // Any exception while reading the codecs, such as a null codec list, is logged, and the
        // codecs gathered up to that point are still written.
        try{
            List<ICodec> codecList = getCodecList();
            for (ICodec codec : codecList) {
                ECContainer audioCodec = new ECContainer();
                audioCodec.setInt("bitrate", codec.getBitrate());
                audioCodec.setInt("channels", codec.getChannels());
                audioCodec.setInt("frameLength", codec.getFrameLength());
                audioCodec.setString("name", codec.getName());
                audioCodec.setInt("payloadType", codec.getPayloadType());
                audioCodec.setInt("samplingRate", codec.getSamplingRate());
                codecs.add(audioCodec);
            }
        }
        catch(Exception e){
            Log.error("Error unmarshalling codec JSON object", e);
        }

        ECContainer options = new ECContainer();
        options.setBool("asUpdates", isActiveSpeakerUpdatesEnabled());
        options.setBool("dtx", isDiscontinuousTransmission());
        options.setBool("rtUpdates", isRealTimeUpdatesEnabled());

        ECContainer vcb = new ECContainer();
        vcb.setString("ipAddr", getFrontEndProcessorIP());
        // The port is written only when a front end processor supplied one, while ipAddr is set
        // either way.
        if (getFrontEndProcessorPort() != null)
            vcb.setInt("port", getFrontEndProcessorPort());

        ECContainer VCBParams = new ECContainer();
        VCBParams.setContainerList("codecs", new Vector<ECContainer>(codecs));
        VCBParams.setContainer("options", options);
        VCBParams.setContainer("vcbInfo", vcb);

        ECContainer conferenceParams = new ECContainer();
        conferenceParams.setContainer("moderatorInfo", moderatorInfo);
        conferenceParams.setContainer("vcbParams", VCBParams);
        conferenceParams.setString("initialMode", _initialMode);
        conferenceParams.setString("privateMessage", _privateMessage);
        conferenceParams.setString("supportedModes", _supportedModes);
        
        Set<ECContainer> vgwList = new HashSet<ECContainer>();
        ECContainer commParams = new ECContainer();
        commParams.setBool("disableUdp", isDisableUdp());
        commParams.setContainerList("vgwParams" , new Vector<ECContainer>(vgwList));

        ECContainer audioParameters = new ECContainer();
        audioParameters.setContainer("commParams", commParams);
        audioParameters.setContainer("conferenceParams", conferenceParams);

        return audioParameters;
    }

    @Override
    public String getAccessCode(){
        return _accessCode;
    }

    @Override
    public IAudioInfo.AccessCodeType getAccessCodeType(){
        return _accessCodeType;
    }
    
    /**
     * From this call on, getAccessCodeType returns the new value; no other field depends on it.
     */
    @Override
    public void setAccessCodeType(IAudioInfo.AccessCodeType accessCodeType)
    {
        _accessCodeType = accessCodeType;
    }
    
}
