/*
 * Builds an IAudioInfo description of a meeting's audio setup from a JSON object that may use a
 * flat layout, a nested one under connectionParameters and voiceGateway, or a mix of both.
 * setAudioInfo fills a fresh AudioInfo in a fixed order, so top-level keys read later override
 * values taken earlier from nested objects. It then derives the mode lists, and picks the private
 * message, access code and VoIP ticket that belong to the caller's role. In a webinar that role
 * comes from preferredAudioToken, and otherwise it is the moderator. getAudioInfo returns whatever
 * the last call produced.
 */
package com.pelvaro.commoncomponents.audio.utils;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.R;
import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.audio.utils.IAudioInfo.AccessCodeType;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.utils.INetworkInformation;
import com.pelvaro.commoncomponents.utils.LocaleUtil;
import com.pelvaro.commoncomponents.utils.NetworkInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioInfoDataAdapter
{
	/**
	 * Null until setAudioInfo is first called, and replaced at the start of each call. After a
	 * failed call it still holds the partly filled object.
	 */
	private IAudioInfo _audioInfo;

	/**
	 * Advertised as the supported modes in every case except when Private is the only enabled
	 * mode.
	 */
	private final String _supportedModes = "VoIP,PSTN,Private";

	public AudioInfoDataAdapter()
	{
	}

	/**
	 * Any exception inside, including the ApiException raised below for a missing role, is caught
	 * at the end and rethrown as one generic ApiException. For webinars, preferredAudioToken must
	 * be one of LISTENER, SPEAKER or MODERATOR.
	 */
	public void setAudioInfo(JSONObject audioInfoObject, boolean isWebinar) throws ApiException
	{
		try
		{
			AccessCodeType accessCodeType;
			// A new object on each call means no value from an earlier parse carries over.
			_audioInfo = new AudioInfo();

			// Modes are matched as substrings of the lower-cased audioType, so "PSTN,VoIP" sets
			// pstn and voip to true and private to false. Locale.ROOT keeps the lower-casing the
			// same in every device locale.
			if (audioInfoObject.has("audioType"))
			{
				String audioType = audioInfoObject.getString("audioType");
				_audioInfo.setAudioType(audioType);
				audioType = audioType.toLowerCase(Locale.ROOT);

				_audioInfo.setVoip(audioType.contains("voip"));
				_audioInfo.setPstn(audioType.contains("pstn"));
				_audioInfo.setPrivate(audioType.contains("private"));
			}
			else
			{
				// Without audioType, all three flags are required, and getBoolean throws if any is
				// missing, which aborts the whole parse.
				_audioInfo.setVoip(audioInfoObject.getBoolean("isVoip"));
				_audioInfo.setPstn(audioInfoObject.getBoolean("isPstn"));
				_audioInfo.setPrivate(audioInfoObject.getBoolean("isPrivate"));
			}

			// A single accessCode is filed under the caller's role only. A webinar token that
			// matches no role leaves every code unset.
			if (audioInfoObject.has("accessCode"))
			{
				AccessCodes accessCodes = new AccessCodes();

				String speakerCode = audioInfoObject.getString("accessCode");
				if(isWebinar)
				{
					String speakerType = audioInfoObject.getString("preferredAudioToken");
					if ("LISTENER".equals(speakerType))
					{
						accessCodes.setListener(speakerCode);
					}
					else
					{
						if ("SPEAKER".equals(speakerType))
						{
							accessCodes.setSpeaker(speakerCode);
						}
						else
						{
							if ("MODERATOR".equals(speakerType))
							{
								accessCodes.setModerator(speakerCode);
							}
						}
					}
				}
				else
				{
					accessCodes.setModerator(speakerCode);
				}

				_audioInfo.setAccessCodes(accessCodes);
			}
			else
			{
				// When both spellings of a role key exist, the lower-case one wins.
				if (audioInfoObject.has("accessCodes"))
				{
					AccessCodes accessCodes = new AccessCodes();
					JSONObject accessCodesJson = audioInfoObject.getJSONObject("accessCodes");

					if (accessCodesJson.has("moderator"))
					{
						accessCodes.setModerator(accessCodesJson.getString("moderator"));
					}
					else if (accessCodesJson.has("MODERATOR"))
					{
						accessCodes.setModerator(accessCodesJson.getString("MODERATOR"));
					}
					if (accessCodesJson.has("speaker"))
					{
						accessCodes.setSpeaker(accessCodesJson.getString("speaker"));
					}
					else if (accessCodesJson.has("SPEAKER"))
					{
						accessCodes.setSpeaker(accessCodesJson.getString("SPEAKER"));
					}
					if (accessCodesJson.has("listener"))
					{
						accessCodes.setListener(accessCodesJson.getString("listener"));
					}
					else if (accessCodesJson.has("LISTENER"))
					{
						accessCodes.setListener(accessCodesJson.getString("LISTENER"));
					}

					_audioInfo.setAccessCodes(accessCodes);
				}
			}

			if (audioInfoObject.has("phoneNumbers"))
			{
				JSONArray phoneNumberArray = audioInfoObject.getJSONArray("phoneNumbers");
				int phoneNumbersLength = phoneNumberArray.length();
				List<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>(phoneNumbersLength);
				for (int i = 0; i < phoneNumbersLength; i++)
				{
					JSONObject phoneNumberEntry = phoneNumberArray.getJSONObject(i);
					PhoneNumber phoneNumber = new PhoneNumber();
					phoneNumber.setCountryCode(phoneNumberEntry.getString("country"));
					phoneNumber.setTollFree(phoneNumberEntry.getBoolean("tollFree"));
					// displayNumber is preferred, and number is required when it is absent.
					if (phoneNumberEntry.has("displayNumber"))
					{
						phoneNumber.setNumber(phoneNumberEntry.getString("displayNumber"));
					}
					else
					{
						phoneNumber.setNumber(phoneNumberEntry.getString("number"));
					}

					// Drops the national trunk prefix, so "+44 (0)20 1234 5678" becomes "+4420
					// 1234 5678".
					if (phoneNumber.getNumber().contains(" (0)"))
					{
						phoneNumber.setNumber(phoneNumber.getNumber().replace(" (0)", ""));
					}

					String countryCode = phoneNumber.getCountryCode();
					// The entry whose country matches the network's country, compared without
					// case, is flagged as the default. The check is skipped when no
					// NetworkInformation instance exists.
					INetworkInformation info = NetworkInformation.getInstance();

					if (info != null)
					{
						String localCountryCode = info.getNetworkCountryCode();

						if (localCountryCode.equalsIgnoreCase(countryCode))
						{
							phoneNumber.setDefault();
						}
					}
					String name = LocaleUtil.getDisplayCountry(countryCode);
					if (phoneNumber.isTollFree())
					{
						name += " " + MCC.getAppContext().getString(R.string.Audio_Toll_Free);
					}

					// An entry without a usable display name is logged but still added to the
					// list.
					if (name != null && name.length() > 0)
					{
						phoneNumber.setCountryDisplayName(name);
					}
					else
					{
						Log.error("Unable to convert the country name for country code :" + countryCode);
					}

					phoneNumberList.add(phoneNumber);
				}
				// Sorted by PhoneNumber's own ordering before it is stored.
				Collections.sort(phoneNumberList);
				_audioInfo.setPhoneNumbers(phoneNumberList);
			}

			if (audioInfoObject.has("connectionParameters"))
			{
				JSONObject connectionParametersObject = audioInfoObject.getJSONObject("connectionParameters");

				// audioPin is required whenever connectionParameters is present. A top-level
				// audioPin read later overrides it.
				_audioInfo.setAudioPin(connectionParametersObject.getInt("audioPin"));

				VoipTickets voipTickets = new VoipTickets();
				// The single ticket goes to the caller's role in the same way as accessCode.
				// Tickets are stored here only when voipTicket exists, and a top-level voipTickets
				// object replaces them later.
				if (connectionParametersObject.has("voipTicket"))    // two possible positions for the ticket
				{
					String speakerVoipTicket = connectionParametersObject.getString("voipTicket");
					if(isWebinar)
					{
						String speakerType = audioInfoObject.getString("preferredAudioToken");
						if ("LISTENER".equals(speakerType))
						{
							voipTickets.setListenerBase64(speakerVoipTicket);
						}
						else
						{
							if ("SPEAKER".equals(speakerType))
							{
								voipTickets.setSpeakerBase64(speakerVoipTicket);
							}
							else
							{
								if ("MODERATOR".equals(speakerType))
								{
									voipTickets.setModeratorBase64(speakerVoipTicket);
								}
							}
						}
					}
					else
					{
						voipTickets.setModeratorBase64(speakerVoipTicket);
					}

					_audioInfo.setVoipTickets(voipTickets);
				}

				// Checked again further down with the same preference, so the top-level billingId
				// wins either way.
				if (audioInfoObject.has("billingId"))
				{
					_audioInfo.setItfBillingId(audioInfoObject.getString("billingId"));
				}
				else if (connectionParametersObject.has("itfBillingId"))
				{
					_audioInfo.setItfBillingId(connectionParametersObject.getString("itfBillingId"));
				}

				if (connectionParametersObject.has("voiceConferenceBridge"))
				{
					JSONObject voiceConferenceBridgeObject = connectionParametersObject.getJSONObject("voiceConferenceBridge");

					// All three bridge flags are required. Top-level dtx, asUpdates and rtUpdates
					// read later override them.
					_audioInfo.setAsUpdates(voiceConferenceBridgeObject.getBoolean("activeSpeakerUpdates"));
					_audioInfo.setRtUpdates(voiceConferenceBridgeObject.getBoolean("realTimeUpdates"));
					_audioInfo.setDtx(voiceConferenceBridgeObject.getBoolean("discontinuousTransmission"));

					if (voiceConferenceBridgeObject.has("codecs"))
					{
						JSONArray codecsArray = voiceConferenceBridgeObject.getJSONArray("codecs");
						int length = codecsArray.length();
						List<Codec> codecList = new ArrayList<Codec>(length);
						for (int i = 0; i < length; i++)
						{
							JSONObject codecObject = codecsArray.getJSONObject(i);
							Codec codec = new Codec();
							codec.setBitrate(codecObject.getInt("bitrate"));
							codec.setChannels(codecObject.getInt("channels"));
							codec.setFrameLength(codecObject.getInt("frameLength"));
							codec.setName(codecObject.getString("name"));
							codec.setPayloadType(codecObject.getInt("payloadType"));
							codec.setSamplingRate(codecObject.getInt("samplingRate"));
							codecList.add(codec);
						}
						_audioInfo.setCodecs(codecList);
					}

					if (voiceConferenceBridgeObject.has("frontEndProcessors"))
					{
						// Every processor contributes its ipAddress, in order, but only one port
						// survives. With processors whose ports are [5000, 5001] and [6000], the
						// stored port is 6000. An empty array stores a null port.
						JSONArray fepArray = voiceConferenceBridgeObject.getJSONArray("frontEndProcessors");
						int length = fepArray.length();
						Integer port = null;
						List<String> fepIps = new ArrayList<String>(length);
						for (int i = 0; i < length; i++)
						{
							JSONObject fepObject = (JSONObject)fepArray.get(i);
							fepIps.add(fepObject.getString("ipAddress"));
							JSONArray portsArray = fepObject.getJSONArray("ports");
							port = (Integer) portsArray.get(0);   //the first port of the last front end processor is kept
						}
						_audioInfo.setFepPort(port);

						_audioInfo.setFepIps(fepIps);
					}
				}
			}

			// Replaces any tickets stored from connectionParameters.voipTicket.
			if (audioInfoObject.has("voipTickets"))
			{
				VoipTickets voipTickets = new VoipTickets();
				JSONObject voipTicketsObject = audioInfoObject.getJSONObject("voipTickets");

				if (voipTicketsObject.has("moderator"))
				{
					voipTickets.setModeratorBase64(voipTicketsObject.getString("moderator"));
				}
				else if (voipTicketsObject.has("MODERATOR"))
				{
					voipTickets.setModeratorBase64(voipTicketsObject.getString("MODERATOR"));
				}

				if (voipTicketsObject.has("speaker"))
				{
					voipTickets.setSpeakerBase64(voipTicketsObject.getString("speaker"));
				}
				else if (voipTicketsObject.has("SPEAKER"))
				{
					voipTickets.setSpeakerBase64(voipTicketsObject.getString("SPEAKER"));
				}

				if (voipTicketsObject.has("listener"))
				{
					voipTickets.setListenerBase64(voipTicketsObject.getString("listener"));
				}
				else if (voipTicketsObject.has("LISTENER"))
				{
					voipTickets.setListenerBase64(voipTicketsObject.getString("LISTENER"));
				}

				_audioInfo.setVoipTickets(voipTickets);
			}

			// The flat keys below run after the nested block, so each one that is present
			// overrides the matching nested value.
			if (audioInfoObject.has("fepPort"))
			{
				_audioInfo.setFepPort(audioInfoObject.getInt("fepPort"));
			}

			if (audioInfoObject.has("dtx"))
			{
				_audioInfo.setDtx(audioInfoObject.getBoolean("dtx"));
			}

			if (audioInfoObject.has("asUpdates"))
			{
				_audioInfo.setAsUpdates(audioInfoObject.getBoolean("asUpdates"));
			}

			if (audioInfoObject.has("rtUpdates"))
			{
				_audioInfo.setRtUpdates(audioInfoObject.getBoolean("rtUpdates"));
			}

			if (audioInfoObject.has("disableUdp"))
			{
				_audioInfo.setDisableUdp(audioInfoObject.getBoolean("disableUdp"));
			}

			if (audioInfoObject.has("billingId"))
			{
				_audioInfo.setItfBillingId(audioInfoObject.getString("billingId"));
			}
			else if (audioInfoObject.has("itfBillingId"))
			{
				_audioInfo.setItfBillingId(audioInfoObject.getString("itfBillingId"));
			}

			if (audioInfoObject.has("audioPin"))
			{
				_audioInfo.setAudioPin(audioInfoObject.getInt("audioPin"));
			}

			// Same role rules as accessCode: a single message goes to the caller's role, and the
			// per-role map prefers lower-case keys.
			if (audioInfoObject.has("privateMessage"))
			{
				PrivateMessages privateMessages = new PrivateMessages();

				String speakerPrivateMessage = audioInfoObject.getString("privateMessage");
				if(isWebinar)
				{
					String speakerType = audioInfoObject.getString("preferredAudioToken");
					if ("LISTENER".equals(speakerType))
					{
						privateMessages.setListener(speakerPrivateMessage);
					}
					else
					{
						if ("SPEAKER".equals(speakerType))
						{
							privateMessages.setSpeaker(speakerPrivateMessage);
						}
						else
						{
							if ("MODERATOR".equals(speakerType))
							{
								privateMessages.setModerator(speakerPrivateMessage);
							}
						}
					}
				}
				else
				{
					privateMessages.setModerator(speakerPrivateMessage);
				}

				_audioInfo.setPrivateMessages(privateMessages);
			}
			else
			{
				if (audioInfoObject.has("privateMessages"))
				{
					PrivateMessages privateMessages = new PrivateMessages();

					JSONObject privateMessagesObject = audioInfoObject.getJSONObject("privateMessages");
					if (privateMessagesObject.has("moderator"))
					{
						privateMessages.setModerator(privateMessagesObject.getString("moderator"));
					}
					else if (privateMessagesObject.has("MODERATOR"))
					{
						privateMessages.setModerator(privateMessagesObject.getString("MODERATOR"));
					}

					if (privateMessagesObject.has("speaker"))
					{
						privateMessages.setSpeaker(privateMessagesObject.getString("speaker"));
					}
					else if (privateMessagesObject.has("SPEAKER"))
					{
						privateMessages.setSpeaker(privateMessagesObject.getString("SPEAKER"));
					}

					if (privateMessagesObject.has("listener"))
					{
						privateMessages.setListener(privateMessagesObject.getString("listener"));
					}
					else if (privateMessagesObject.has("LISTENER"))
					{
						privateMessages.setListener(privateMessagesObject.getString("LISTENER"));
					}

					_audioInfo.setPrivateMessages(privateMessages);
				}
			}

			if (audioInfoObject.has("voiceGateway"))
			{
				JSONObject voiceGatewayObject = audioInfoObject.getJSONObject("voiceGateway");

				// disableUdp is the inverse of udpEnabled, and it overrides any top-level
				// disableUdp read earlier.
				_audioInfo.setDisableUdp(!voiceGatewayObject.getBoolean("udpEnabled"));

				JSONArray voiceArray = voiceGatewayObject.getJSONArray("servers");
				int length = voiceArray.length();
				List<VGW> vgwList = new ArrayList<VGW>(length);
				for (int i = 0; i < length; i++)
				{
					JSONObject vgwObject = voiceArray.getJSONObject(i);
					VGW vgw = new VGW();
					vgw.setIp(vgwObject.getString("ipAddress"));
					vgw.setName(vgwObject.getString("name"));
					JSONArray portsArray = vgwObject.getJSONArray("ports");
					int noOfPorts = portsArray.length();
					// Each server needs ipAddress, name and ports. Because vgwPorts is set inside
					// the loop, after it ends it holds only the last server's ports.
					List<Integer> vgwPorts = new ArrayList<Integer>(length);
					for (int j = 0; j < noOfPorts; j++)
					{
						Integer port = portsArray.getInt(j);
						vgwPorts.add(port);
					}
					_audioInfo.setVgwPorts(vgwPorts);

					vgwList.add(vgw);
				}
				_audioInfo.setVgws(vgwList);
			}

			// Replaces any codecs taken from voiceConferenceBridge.
			if (audioInfoObject.has("codecs"))
			{
				JSONArray codecsArray = audioInfoObject.getJSONArray("codecs");
				int length = codecsArray.length();
				List<Codec> codecList = new ArrayList<Codec>(length);
				for (int i = 0; i < length; i++)
				{
					JSONObject codecEntry = codecsArray.getJSONObject(i);
					Codec codec = new Codec();
					codec.setBitrate(codecEntry.getInt("bitrate"));
					codec.setChannels(codecEntry.getInt("channels"));
					codec.setFrameLength(codecEntry.getInt("frameLength"));
					codec.setName(codecEntry.getString("name"));
					codec.setPayloadType(codecEntry.getInt("payloadType"));
					codec.setSamplingRate(codecEntry.getInt("samplingRate"));
					codecList.add(codec);
				}
				_audioInfo.setCodecs(codecList);
			}

			// Replaces the processor IPs gathered from frontEndProcessors.
			if (audioInfoObject.has("fepIps"))
			{
				JSONArray fepIpsArray = audioInfoObject.getJSONArray("fepIps");
				int length = fepIpsArray.length();

				List<String> fepIpList = new ArrayList<String>(length);
				for (int i = 0; i < length; i++)
				{
					String fepIp = fepIpsArray.getString(i);
					fepIpList.add(fepIp);
				}
				_audioInfo.setFepIps(fepIpList);
			}
			// Replaces the ports left by the voiceGateway loop.
			if (audioInfoObject.has("vgwPorts"))
			{
				JSONArray vgwPortsArray = audioInfoObject.getJSONArray("vgwPorts");
				int length = vgwPortsArray.length();

				List<Integer> vgwPorts = new ArrayList<Integer>(length);
				for (int i = 0; i < length; i++)
				{
					Integer port = vgwPortsArray.getInt(i);
					vgwPorts.add(port);
				}
				_audioInfo.setVgwPorts(vgwPorts);
			}
			// This flat layout reads the address from "ip" rather than "ipAddress" and carries no
			// ports. It replaces any servers from voiceGateway.
			if (audioInfoObject.has("vgws"))
			{
				JSONArray voiceArray = audioInfoObject.getJSONArray("vgws");
				int length = voiceArray.length();
				List<VGW> vgwList = new ArrayList<VGW>(length);
				for (int i = 0; i < length; i++)
				{
					JSONObject vgwObject = voiceArray.getJSONObject(i);
					VGW vgw = new VGW();
					vgw.setIp(vgwObject.getString("ip"));
					vgw.setName(vgwObject.getString("name"));
					vgwList.add(vgw);
				}
				_audioInfo.setVgws(vgwList);
			}

			// Modes are appended in the order Private, PSTN, VoIP, and initial keeps the last
			// enabled one. For example, pstn plus voip gives "PSTN,VoIP" with initial "VoIP",
			// unless isHybrid turns initial into "Hybrid".
			StringBuffer modesString = new StringBuffer("");

			String initial = "";
			String defaultPrivateMsg = "";
			String defaultAccessCode = "";
			// Non-webinar joins keep SPEAKER as the type, even though the moderator values are
			// chosen below.
			accessCodeType = AccessCodeType.SPEAKER;

			if (_audioInfo.isPrivate())
			{
				modesString.append("Private");
				initial = "Private";
			}
			if (_audioInfo.isPstn())
			{
				if (modesString.length() > 0)
				{
					modesString.append(",");
				}
				modesString.append("PSTN");
				initial = "PSTN";
			}
			if (_audioInfo.isVoip())
			{
				if (modesString.length() > 0)
				{
					modesString.append(",");
				}
				modesString.append("VoIP");
				initial = "VoIP";
			}

			if (_audioInfo.isHybrid())
			{
				initial = "Hybrid";
			}
			// A role whose message or code is absent gets an empty string rather than null.
			if(isWebinar)
			{
				String speakerType = audioInfoObject.getString("preferredAudioToken");
				if ("LISTENER".equals(speakerType))
				{
					defaultPrivateMsg = _audioInfo.getPrivateMessages() != null && _audioInfo.getPrivateMessages().getListener() != null ? _audioInfo.getPrivateMessages().getListener() : "";
					defaultAccessCode = _audioInfo.getAccessCodes() != null && _audioInfo.getAccessCodes().getListener() != null ? _audioInfo.getAccessCodes().getListener() : "";
					accessCodeType = AccessCodeType.LISTENER;
				}
				else
				{
					if ("SPEAKER".equals(speakerType))
					{
						defaultPrivateMsg = _audioInfo.getPrivateMessages() != null && _audioInfo.getPrivateMessages().getSpeaker() != null ? _audioInfo.getPrivateMessages().getSpeaker() : "";
						defaultAccessCode = _audioInfo.getAccessCodes() != null && _audioInfo.getAccessCodes().getSpeaker() != null ? _audioInfo.getAccessCodes().getSpeaker() : "";
						accessCodeType = AccessCodeType.SPEAKER;
					}
					else
					{
						if ("MODERATOR".equals(speakerType))
						{
							defaultPrivateMsg = _audioInfo.getPrivateMessages() != null && _audioInfo.getPrivateMessages().getModerator() != null ? _audioInfo.getPrivateMessages().getModerator() : "";
							defaultAccessCode = _audioInfo.getAccessCodes() != null && _audioInfo.getAccessCodes().getModerator() != null ? _audioInfo.getAccessCodes().getModerator() : "";
							accessCodeType = AccessCodeType.MODERATOR;
						}
						else
						{
							// Caught by the handler at the end and replaced by its generic
							// ApiException. A missing preferredAudioToken fails earlier, in
							// getString.
							throw new ApiException("AudioInfoDataAdapter: webinar joins must provide preferredAudioToken String field in audio connection parameters");
						}
					}
				}
			}
			else
			{
				defaultPrivateMsg = _audioInfo.getPrivateMessages() != null && _audioInfo.getPrivateMessages().getModerator() != null ? _audioInfo.getPrivateMessages().getModerator() : "";
				defaultAccessCode = _audioInfo.getAccessCodes() != null && _audioInfo.getAccessCodes().getModerator() != null ? _audioInfo.getAccessCodes().getModerator() : "";
			}

			// Only a mode list of exactly "Private", compared without case, is kept as is. Any
			// other combination, including an empty one, gets the full list.
			if (modesString.toString().compareToIgnoreCase("Private") == 0)
			{
				_audioInfo.setSupportedModes(modesString.toString());
			}
			else
			{
				_audioInfo.setSupportedModes(_supportedModes);
			}
			_audioInfo.setInitialMode(initial);
			_audioInfo.setPrivateMessage(defaultPrivateMsg.trim());
			_audioInfo.setAccessCode(defaultAccessCode);
			// The voice bridge port and IP are copied from the front-end processor values. The IP
			// is left unset when there are no processor IPs.
			_audioInfo.setVCBPort(_audioInfo.getFepPort());
			_audioInfo.setAccessCodeType(accessCodeType);
			if(_audioInfo.getFepIps() != null && _audioInfo.getFepIps().size() > 0)
			{
				_audioInfo.setVCBIP(_audioInfo.getFepIps().get(0));
			}
			// A webinar token that matches no role cannot reach this point, because the step above
			// has already thrown.
			String speakerAuthToken = "";
			if(isWebinar)
			{
				String speakerType = audioInfoObject.getString("preferredAudioToken");
				if ("LISTENER".equals(speakerType))
				{
					speakerAuthToken = _audioInfo.getVoipTickets() != null && _audioInfo.getVoipTickets().getListenerBase64() != null ? _audioInfo.getVoipTickets().getListenerBase64() : "";
				}
				else
				{
					if ("SPEAKER".equals(speakerType))
					{
						speakerAuthToken = _audioInfo.getVoipTickets() != null && _audioInfo.getVoipTickets().getSpeakerBase64() != null ? _audioInfo.getVoipTickets().getSpeakerBase64() : "";
					}
					else
					{
						if ("MODERATOR".equals(speakerType))
						{
							speakerAuthToken = _audioInfo.getVoipTickets() != null && _audioInfo.getVoipTickets().getModeratorBase64() != null ? _audioInfo.getVoipTickets().getModeratorBase64() : "";
						}
					}
				}
			}
			else
			{
				speakerAuthToken = _audioInfo.getVoipTickets()!= null && _audioInfo.getVoipTickets().getModeratorBase64() != null ? _audioInfo.getVoipTickets().getModeratorBase64() : "";
			}
			_audioInfo.setSpeakerAuthToken(speakerAuthToken);
		}
		catch (Exception jsone)
		{
			Log.error("Could not construct AudioInfo object", jsone);
			throw new ApiException("Could not construct Domain objects");
		}
	}

	public IAudioInfo getAudioInfo()
	{
		return _audioInfo;
	}
}
