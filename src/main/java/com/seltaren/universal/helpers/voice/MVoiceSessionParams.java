/*
 * Holds voice-session settings in public fields and writes them into a TContainer tree through
 * populate. populate adds a comm-params section built from the IP/ISP pairs and ports. It then
 * adds a conference section with the correlation key, dial-in participant info, user credentials
 * and the VCB codec and option block. Most sections are stored under a capitalized key and a
 * camel-case key that point at the same container object, so a later put into that container shows
 * under both keys. Every builder returns VoiceResultCodes.OK.
 */
package com.seltaren.universal.helpers.voice;

import com.seltaren.universal.util.TContainer;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.MeetingManager;
import unnamed.RoleType;
import unnamed.UserRole;
import unnamed.VoiceResult;
import unnamed.VoiceResultCodes;

public class MVoiceSessionParams {
	
	/**
	 * The constructor creates both fields, and populate reads through them with no null checks, so
	 * neither field may be set to null before populate runs.
	 */
	public ConferenceSettings conference;
	public CommParams commParams;

	public static class VcbSettings {
		public int port;
		public String ipAddr;
		/**
		 * The codec list and options are allocated up front, so a fresh instance still serializes;
		 * an empty codec list yields an empty codecs vector.
		 */
		public ArrayList<CodecInfo> codecs = new ArrayList<MVoiceSessionParams.CodecInfo>();
		public AudioOptions options = new AudioOptions();
	}
	
	public static class DialInInfo {
		public String number;
		public String authToken;
		public String accessCode;
	}
	
	public static class ConferenceSettings {
		public String correlationKey;
		public String userId;
		public String authToken;
		public int audioKey;
		public DialInInfo dialIn = new DialInInfo();
		public VcbSettings vcb = new VcbSettings();
	}
	
	public static class CommParams {
		public static class IpIspPair {
			public String ip;
			public String isp;
		}
		public boolean disableUdp;
		public ArrayList<Integer> ports = new ArrayList<Integer>();
		public ArrayList<IpIspPair> ipIspPairs = new ArrayList<IpIspPair>();
	}
	
	public static class AudioOptions {
		public boolean asUpdates;
		public boolean rtUpdates;
		public boolean dtx;
		public boolean send;
		public boolean recv;
		public String language;
	}

	public static class CodecInfo {
		public int payloadType;
		public int frameLength;
		public String name;
		public int bitrate;
		public int channels;
		public int samplingRate;
		
	}
	
	public MVoiceSessionParams() {
		conference = new ConferenceSettings();
		commParams = new CommParams();
	}
	
	private VoiceResult buildCommParams(TContainer out) {
		Vector<TContainer> vgwList = new Vector<TContainer>();
		
		// Each IP/ISP pair becomes one container. The same vector goes under ipIspList and
		// ipIspPairs, so two pairs give a two-element list under each key.
		for (CommParams.IpIspPair i : commParams.ipIspPairs) {
			TContainer o = new TContainer();
			o.put("ip", i.ip);
			o.put("isp", i.isp);
			vgwList.add(o);
		}
		
		Vector<Integer> ports = new Vector<Integer>();
		// Ports are copied into a new Vector; the source ArrayList itself is not stored.
		ports.addAll(commParams.ports);
		
		TContainer o2 = new TContainer();
		o2.put("ports", ports);
		o2.put("ipIspList", vgwList);
		o2.put("ipIspPairs", vgwList);
		
		Vector<TContainer> vgwParams = new Vector<TContainer>();
		vgwParams.add(o2);
		
		// This one container is put under CommParams before vgwParams is added. Because the same
		// object is stored, vgwParams is still visible under both CommParams and commParams.
		TContainer OldCommParams = new TContainer();
		OldCommParams.put("vgwList", vgwParams);
		OldCommParams.put("disableUdp", commParams.disableUdp);
		out.put("CommParams", OldCommParams);
		OldCommParams.put("vgwParams", vgwParams);
		out.put("commParams", OldCommParams);
		return VoiceResultCodes.OK;
	}
	
	private VoiceResult buildParticipantInfo (TContainer out)
	{
		Vector<TContainer> PhoneInfo = new Vector<TContainer>();
		
		TContainer pi = new TContainer();
		pi.put("description", "Default");
		pi.put("number", conference.dialIn.number );

		PhoneInfo.add(pi);
		
		TContainer dialIn = new TContainer();
		dialIn.put("PhoneInfo", PhoneInfo);
		// Only the dial-in token is wrapped in TContainer.Base64; number and accessCode stay plain
		// strings.
		dialIn.put("authToken", new TContainer.Base64 (conference.dialIn.authToken) );
		dialIn.put("accessCode", conference.dialIn.accessCode);

		// A listener reported by MeetingManager gets ListenerInfo whatever its role. Otherwise
		// ORGANIZER gets ModeratorInfo, and any other role, including null, gets SpeakerInfo.
		if (MeetingManager.getInstance().isListener()) {
			out.put("ListenerInfo", dialIn);
			out.put("listenerInfo", dialIn);
		} else {
			RoleType.Role role = UserRole.getInstance().getRole();
			
			if (role == RoleType.Role.ORGANIZER) {
				out.put("ModeratorInfo", dialIn);
				out.put("moderatorInfo", dialIn);
			} else {
				out.put("SpeakerInfo", dialIn);
				out.put("speakerInfo", dialIn);
			}
		}

		return VoiceResultCodes.OK;
	}
		


	private VoiceResult buildCodecs (TContainer out)
	{    
		Vector<TContainer> codecs = new Vector<TContainer>();

		for (CodecInfo codec : conference.vcb.codecs) {	
			TContainer o = new TContainer();
			o.put("payloadType", codec.payloadType);
			o.put("frameLength", codec.frameLength);
			o.put("name", codec.name);
			o.put("bitrate", codec.bitrate);
			o.put("channels", codec.channels);
			o.put("samplingRate", codec.samplingRate);
			codecs.add(o);
		}

		out.put("Codec", codecs);
		out.put("codecs", codecs);
		return VoiceResultCodes.OK;
	}
	
	private VoiceResult buildVcbParams (TContainer out)
	{
		// build VoiceCodecs
		TContainer voiceCodecs = new TContainer();
		// Codecs are written into voiceCodecs first, so that one container ends up holding the
		// codec list next to VCB, Options, vcbInfo and options.
		buildCodecs(voiceCodecs);

		
		TContainer params = new TContainer();
		params.put("port", conference.vcb.port);
		params.put("ipAddr", conference.vcb.ipAddr);
		
		voiceCodecs.put("VCB", params);
		
		TContainer options = new TContainer();
		options.put("asUpdates", conference.vcb.options.asUpdates);
		options.put("rtUpdates", conference.vcb.options.rtUpdates);
		options.put("dtx", conference.vcb.options.dtx);
		options.put("recv", conference.vcb.options.recv);
		options.put("send", conference.vcb.options.send);
		options.put("language", conference.vcb.options.language);
		
		voiceCodecs.put("Options", options);
		
		out.put("VCBParams", voiceCodecs);
		voiceCodecs.put("vcbInfo", params);
		voiceCodecs.put("options", options);
		out.put("vcbParams", voiceCodecs);
		return VoiceResultCodes.OK;
	}

	
	private VoiceResult buildConferenceParams (TContainer out)
	{
		TContainer params = new TContainer();
		params.put("sessionCorrelationKey", conference.correlationKey);
		

		// build dialIn
		buildParticipantInfo(params);

		params.put("userId", conference.userId);
		
		params.put("authToken", new TContainer.Base64(conference.authToken));
		params.put("audioKey", conference.audioKey);

		// build voice info                      
		buildVcbParams(params);	
				
		out.put("ConferenceParams", params);              
		out.put("conferenceParams", params);
		
	  return VoiceResultCodes.OK;
	}
		

	/**
	 * The two builders write different top-level keys, so calling them in the other order would
	 * give the same contents.
	 */
	public VoiceResult populate(TContainer out)
	{
		buildCommParams(out);
		
		buildConferenceParams(out);
		     
		return VoiceResultCodes.OK;
	}
	
}
