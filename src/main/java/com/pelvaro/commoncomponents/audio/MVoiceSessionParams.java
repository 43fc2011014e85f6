/*
 * Holds the communication and conference settings for a voice session in public nested structures
 * that the caller fills in, then writes them into a TContainer through serialize. serialize runs
 * the comm step first and the conference step second. The conference step nests the speaker block
 * and the VCB block, and the VCB block nests the codec list. Most groups are written under both a
 * capitalized key and a lowercase key. The key used for the speaker block depends on the access
 * code type from the IMCCAudioInfo given to the constructor and on the current user role from
 * InSessionModel.
 */
package com.pelvaro.commoncomponents.audio;

import com.pelvaro.commoncomponents.audio.data.TContainer;
import com.pelvaro.commoncomponents.audio.data.api.ICodec;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MVoiceSessionParams
{
    /**
     * Read only in _serializeSpeakerInfo, to get the access code type, so it must be non-null
     * before serialize runs.
     */
    private IMCCAudioInfo _audioInfo;

    // it is serialized to comm parameters container
    public static class CommParameters
    {
        public static class IpIsp
        {
            public String ip;
            public String isp;
        }

        /**
         * Every entry becomes one ip/isp container inside the single vgw entry that
         * _serializeCommParameters writes.
         */
        public ArrayList<IpIsp> vgwList = new ArrayList<IpIsp>();
        public ArrayList<Integer> ports = new ArrayList<Integer>();
        public boolean disableUdp;
    }

    public CommParameters commParams = new CommParameters();

    public static class SpeakerInfo
    {
        public String phoneNumber;
        public String authToken;
        public String accessCode;
    }

    public static class Codec
    {
        public int payloadType;
        public int samplingRate;
        public int bitrate;
        public int frameLength;
        public String name;
        public int channels;
    }

    public static class Options
    {
        public boolean asUpdates;
        public boolean rtUpdates;
        public boolean dtx;
        public boolean recv;
        public boolean send;
        public String language;
    }

    public static class VCBParameters
    {
        public String ip;
        public int port;
        
        public List<ICodec> codecList = new ArrayList<ICodec>();
        
        public Options options = new Options();
    }

    public static class ConferenceParameters
    {
        public String userId;
        public String authToken;
        public String sessionCorrelationKey;
        public int audioKey;
        public SpeakerInfo speakerInfo = new SpeakerInfo();
        public VCBParameters vcbParams = new VCBParameters();
    }

    public ConferenceParameters conferenceParams = new ConferenceParameters();

    public MVoiceSessionParams(IMCCAudioInfo audioParametersContainer)
    {
        _audioInfo = audioParametersContainer;
    }

    /**
     * Calls the comm step and then the conference step, ignoring their results; each helper
     * returns eNoError, so this does too.
     */
    public ECResult serialize(TContainer dstContainer)
    {
        _serializeCommParameters(dstContainer);
        _serializeConfParameters(dstContainer);

        return ECError.eNoError;
    }

    /**
     * Packs all ip/isp pairs and all ports into one vgw container, so the written vgwList always
     * has exactly one element, even when commParams.vgwList is empty.
     */
    private ECResult _serializeCommParameters(TContainer dstContainer)
    {
        Vector<TContainer> ipIspList = new Vector<TContainer>();
        for (CommParameters.IpIsp ipIsp : commParams.vgwList)
        {
            TContainer ipIspContainer = new TContainer();
            ipIspContainer.set("ip", ipIsp.ip);
            ipIspContainer.set("isp", ipIsp.isp);
            ipIspList.add(ipIspContainer);
        }
        Vector<Integer> ports = new Vector<Integer>();
        // Copies the ports into a Vector, the list type used for every list this class writes.
        ports.addAll(commParams.ports);

        TContainer vgw = new TContainer();
        vgw.set("ports", ports);
        // the same list is written under both ipIspList and ipIspPairs
        vgw.set("ipIspList", ipIspList);
        vgw.set("ipIspPairs", ipIspList);

        Vector<TContainer> vgwList = new Vector<TContainer>();
        vgwList.add(vgw);

        TContainer commContainer = new TContainer();
        commContainer.set("vgwList", vgwList);
        commContainer.set("disableUdp", commParams.disableUdp);

        // The comm container is stored here before vgwParams is added to it further down.
        dstContainer.set("CommParams", commContainer);

        // the same container is also stored under the lowercase key
        commContainer.set("vgwParams", vgwList);
        dstContainer.set("commParams", commContainer);

        return ECError.eNoError;
    }

    /**
     * Writes the session key, the speaker block, the user identity, the audio key and the VCB
     * block into one container, then stores that container under both ConferenceParams and
     * conferenceParams.
     */
    private ECResult _serializeConfParameters(TContainer dstContainer)
    {
        TContainer confParams = new TContainer();

        confParams.set("sessionCorrelationKey", conferenceParams.sessionCorrelationKey);

        // both containers should be in conference parameters
        confParams.set("SessionCorrelationKey", conferenceParams.sessionCorrelationKey);
        _serializeSpeakerInfo(confParams);

        confParams.set("userId", conferenceParams.userId);
        // The token is wrapped in TContainer.Base64 rather than set as a plain string; the speaker
        // token gets the same wrapping.
        confParams.set("authToken", new TContainer.Base64(conferenceParams.authToken));
        // The same audioKey value is also written as audioPin by _serializeSpeakerInfo.
        confParams.set("audioKey", conferenceParams.audioKey);

        _serializeVcbParams(confParams);

        dstContainer.set("ConferenceParams", confParams);
        dstContainer.set("conferenceParams", confParams);
        return ECError.eNoError;
    }

    /**
     * Builds a single PhoneInfo entry with the fixed description Default and the speaker's phone
     * number.
     */
    private ECResult _serializeSpeakerInfo(TContainer dstContainer)
    {
        TContainer info = new TContainer();

        info.set("description", "Default");
        info.set("number", conferenceParams.speakerInfo.phoneNumber);

        Vector<TContainer> phoneInfo = new Vector<TContainer>();
        phoneInfo.add(info);

        TContainer speakerInfo = new TContainer();
        speakerInfo.set("PhoneInfo", phoneInfo);
        speakerInfo.set("authToken", new TContainer.Base64(conferenceParams.speakerInfo.authToken));
        speakerInfo.set("accessCode", conferenceParams.speakerInfo.accessCode);

        dstContainer.set("audioPin", conferenceParams.audioKey);
        
        // The key comes from the access code type: LISTENER gives listenerInfo, MODERATOR gives
        // moderatorInfo, and any other value gives speakerInfo.
        switch(_audioInfo.getAccessCodeType())
        {
            case LISTENER:
                dstContainer.set("listenerInfo", speakerInfo);
                break;
            case MODERATOR:
                dstContainer.set("moderatorInfo", speakerInfo);
                break;
            default:
                dstContainer.set("speakerInfo", speakerInfo);
        }
        
        // Organizers also get moderatorInfo, so a LISTENER access code for an organizer writes the
        // same container under both listenerInfo and moderatorInfo.
        if(InSessionModel.getInSessionModel().getUserRole() == IInSessionModel.UserRole.ORGANIZER){
            dstContainer.set("moderatorInfo", speakerInfo);
        }
        
        return ECError.eNoError;
    }

    /**
     * The codecs are written first, then the VCB address and port, then the Options flags.
     */
    private ECResult _serializeVcbParams(TContainer dstContainer)
    {
        TContainer vcbParams = new TContainer();
       
        _serializeCodecs(vcbParams);
        
        //Serialize VCBParams for Vcb Connection params container.
        TContainer vcb = new TContainer();

        vcb.set("port", conferenceParams.vcbParams.port);
        vcb.set("ipAddr", conferenceParams.vcbParams.ip);
        vcbParams.set("VCB", vcb);

        TContainer options = new TContainer();
        options.set("asUpdates", conferenceParams.vcbParams.options.asUpdates);
        options.set("rtUpdates", conferenceParams.vcbParams.options.rtUpdates);
        options.set("dtx", conferenceParams.vcbParams.options.dtx);
        options.set("recv", conferenceParams.vcbParams.options.recv);
        options.set("send", conferenceParams.vcbParams.options.send);
        options.set("language", conferenceParams.vcbParams.options.language);
        vcbParams.set("Options", options);

        // the same data is also stored under vcbInfo and options
        dstContainer.set("VCBParams", vcbParams);

        // These two aliases are added only after VCBParams has been set; the same container is
        // then stored a second time under vcbParams.
        vcbParams.set("vcbInfo", vcb);
        vcbParams.set("options", options);

        dstContainer.set("vcbParams", vcbParams);

        return ECError.eNoError;
    }
    
    /**
     * Turns each ICodec into a container, in list order. An empty codec list writes an empty
     * Vector under both Codec and codecs.
     */
    private ECResult _serializeCodecs(TContainer dstContainer)
    {
        Vector<TContainer> codecList = new Vector<TContainer>();

        for(ICodec codec : conferenceParams.vcbParams.codecList)
        {
            TContainer newCodec = new TContainer();
            newCodec.set("payloadType", codec.getPayloadType());
            newCodec.set("frameLength", codec.getFrameLength());
            newCodec.set("name", codec.getName());
            newCodec.set("bitrate", codec.getBitrate());
            newCodec.set("channels", codec.getChannels());
            newCodec.set("samplingRate", codec.getSamplingRate());
            codecList.add(newCodec);
            
        }
        dstContainer.set("Codec", codecList);
        dstContainer.set("codecs", codecList);
        
        return ECError.eNoError;
    }

}
