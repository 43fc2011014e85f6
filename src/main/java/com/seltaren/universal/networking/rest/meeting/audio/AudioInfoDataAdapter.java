/*
 * Turns one JSON audio response into an AudioInfo and keeps it for getAudioInfo. setAudioInfo
 * reads the mode flags, access codes, phone numbers, connection parameters, tickets, private
 * messages, gateways, codecs and processor addresses in a fixed order. Because of that order,
 * top-level keys read later replace values taken earlier from connectionParameters or
 * voiceGateway. It then derives the supported and initial modes, and picks one access code,
 * private message and ticket for either the listener or the moderator role. Any exception thrown
 * while parsing is logged and rethrown as an IOException.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

import android.text.TextUtils;

import com.pelvaro.saas.gotowebinar.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AudioInfoContract;
import unnamed.LogEntry;
import unnamed.RegionInfo;
import unnamed.SettingsFactory;

public class AudioInfoDataAdapter {

    /**
     * Reported as the supported modes in every case except a private-only response.
     */
    private final String _supportedModes = "VoIP,PSTN,Private";

    /**
     * Replaced by a new object at the start of each setAudioInfo call; null until the first call.
     */
    private AudioInfoContract _audioInfo;

    /**
     * Returns the object built by the last setAudioInfo call, including a partly filled one when
     * that call failed.
     */
    public AudioInfoContract getAudioInfo() {
        return _audioInfo;
    }

    /**
     * isListener picks the listener values for the access code, private message and speaker token;
     * otherwise the moderator values are used, and speaker entries are never read here.
     */
    public void setAudioInfo(JSONObject jsonResponse, boolean isListener) throws IOException {
        try {
            // Assigned before parsing starts, so a failure later in this method leaves a partly
            // filled object in place.
            _audioInfo = new AudioInfo();

            // the modes come either from an "audioType" field or from separate isVoip, isPstn and isPrivate fields
            if (jsonResponse.has("audioType")) {
                String audioType = jsonResponse.getString("audioType");
                _audioInfo.setAudioType(audioType);
                // Locale.ROOT keeps the lowercasing independent of the device locale; for example,
                // "PSTN_VoIP" becomes "pstn_voip", which sets isVoip and isPstn true and isPrivate
                // false.
                String lowerCaseAudioType = audioType.toLowerCase(Locale.ROOT);
                _audioInfo.setVoip(lowerCaseAudioType.contains("voip"));
                _audioInfo.setPstn(lowerCaseAudioType.contains("pstn"));
                _audioInfo.setPrivate(lowerCaseAudioType.contains("private"));

            }
            else {
                // Without audioType all three keys are required; a missing one throws, and the
                // catch below turns that into an IOException.
                _audioInfo.setVoip(jsonResponse.getBoolean("isVoip"));
                _audioInfo.setPstn(jsonResponse.getBoolean("isPstn"));
                _audioInfo.setPrivate(jsonResponse.getBoolean("isPrivate"));
            }

            // a single "accessCode" is taken as the moderator code
            if (jsonResponse.has("accessCode")) {
                // "accessCode" wins over "accessCodes" when both exist; only the moderator code is
                // set here, so a listener ends up with an access code of "".
                AccessCodes accessCodes = new AccessCodes();
                accessCodes.setModerator(jsonResponse.getString("accessCode"));
                _audioInfo.setAccessCodes(accessCodes);
            }
            else if (jsonResponse.has("accessCodes")) {
                AccessCodes accessCodes = new AccessCodes();
                JSONObject accessCodesObject = jsonResponse.getJSONObject("accessCodes");
                // we need to handle both MODERATOR and moderator keys, and the same with speaker and listener keys
                if (accessCodesObject.has("moderator")) {
                    accessCodes.setModerator(accessCodesObject.getString("moderator"));
                }
                else
                    if (accessCodesObject.has("MODERATOR")) {
                        accessCodes.setModerator(accessCodesObject.getString("MODERATOR"));
                    }

                if (accessCodesObject.has("speaker")) {
                    accessCodes.setSpeaker(accessCodesObject.getString("speaker"));
                }
                else
                    if (accessCodesObject.has("SPEAKER")) {
                        accessCodes.setSpeaker(accessCodesObject.getString("SPEAKER"));
                    }
                if (accessCodesObject.has("listener")) {
                    accessCodes.setListener(accessCodesObject.getString("listener"));
                }
                else
                    if (accessCodesObject.has("LISTENER")) {
                        accessCodes.setListener(accessCodesObject.getString("LISTENER"));
                    }

                _audioInfo.setAccessCodes(accessCodes);
            }

            // fill the phone numbers list
            if (jsonResponse.has("phoneNumbers")) {
                JSONArray phoneNumberArray = jsonResponse.getJSONArray("phoneNumbers");
                int phoneNumberArrayCount = phoneNumberArray.length();
                List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>(phoneNumberArrayCount);

                for (int i = 0; i < phoneNumberArrayCount; i++) {
                    JSONObject jsonPhoneNumber = phoneNumberArray.getJSONObject(i);

                    PhoneNumber phoneNumber = new PhoneNumber();
                    // "country" and "tollFree" are required for every entry, and "number" is
                    // required whenever "displayNumber" is absent.
                    phoneNumber.setCountryCode(jsonPhoneNumber.getString("country"));
                    phoneNumber.setTollFree(jsonPhoneNumber.getBoolean("tollFree"));
                    // prefer "displayNumber" over "number"
                    if (jsonPhoneNumber.has("displayNumber")) {
                        phoneNumber.setNumber(jsonPhoneNumber.getString("displayNumber"));
                    }
                    else {
                        phoneNumber.setNumber(jsonPhoneNumber.getString("number"));
                    }
                    // strip the " (0)" part from the number
                    if (phoneNumber.getNumber().contains(" (0)")) {
                        // For example, "+44 (0)20" becomes "+4420".
                        phoneNumber.setNumber(phoneNumber.getNumber().replace(" (0)", ""));
                    }

                    // set the default number (based off what the device region is)
                    String thisCountryCode = phoneNumber.getCountryCode();
                    // The match ignores case, and every number whose country equals the device
                    // region is marked, so several can be marked default.
                    if (RegionInfo.getInstance().getCountryCode().equalsIgnoreCase(thisCountryCode))
                        phoneNumber.setDefault();

                    String countryName = AppUtils.getCountryName(thisCountryCode);
                    if (phoneNumber.isTollFree()) {
                        // add the "Toll free" only when it is a toll free number
                        countryName += " "
                            + SettingsFactory.getInstance().getContext().getString(R.string.Audio_Toll_Free);
                    }
                    // When the country name is empty, the display name stays unset and a log entry
                    // is written, but the number is still added to the list.
                    if (!TextUtils.isEmpty(countryName))
                        phoneNumber.setCountryDisplayName(countryName);
                    else {
                        String errorMessage = "Unable to convert the country name for country code :" + thisCountryCode;
                        LogEntry.log(errorMessage);
                    }
                    phoneNumbers.add(phoneNumber);

                }

                // Sorts by PhoneNumber's own natural ordering, which requires PhoneNumber to be
                // Comparable.
                Collections.sort(phoneNumbers);
                _audioInfo.setPhoneNumbers(phoneNumbers);
            }

            // "connectionParameters" holds "audioPin", "voipTicket", "itfBillingId" and the voice conference bridge
            if (jsonResponse.has("connectionParameters")) {
                JSONObject connectionParams = jsonResponse.getJSONObject("connectionParameters");

                // "audioPin" is required once connectionParameters is present; a top-level
                // audioPin read later overrides it.
                _audioInfo.setAudioPin(connectionParams.getInt("audioPin"));

                // The ticket object is stored only when "voipTicket" exists; a top-level
                // "voipTickets" read later replaces it entirely.
                VoipTickets voipTickets = new VoipTickets();
                // a single "voipTicket" is taken as the moderator ticket
                if (connectionParams.has("voipTicket")) {
                    voipTickets.setModeratorBase64(connectionParams.getString("voipTicket"));
                    _audioInfo.setVoipTickets(voipTickets);
                }

                // A top-level "billingId" takes precedence over "itfBillingId" here, and the same
                // order is applied again after this block.
                if (jsonResponse.has("billingId")) {
                    _audioInfo.setItfBillingId(jsonResponse.getString("billingId"));
                }
                else
                    if (connectionParams.has("itfBillingId")) {
                        _audioInfo.setItfBillingId(connectionParams.getString("itfBillingId"));
                    }

                // fill the voice conference bridge values
                if (connectionParams.has("voiceConferenceBridge")) {
                    JSONObject voiceConferenceBridge = connectionParams
                        .getJSONObject("voiceConferenceBridge");
                    // All three flags are required once voiceConferenceBridge is present; missing
                    // ones throw.
                    _audioInfo.setAsUpdates(voiceConferenceBridge.getBoolean("activeSpeakerUpdates"));
                    _audioInfo.setRtUpdates(voiceConferenceBridge.getBoolean("realTimeUpdates"));
                    _audioInfo
                        .setDtx(voiceConferenceBridge.getBoolean("discontinuousTransmission"));

                    if (voiceConferenceBridge.has("codecs")) {
                        // fill the codecs value
                        JSONArray codecsArray = voiceConferenceBridge.getJSONArray("codecs");
                        int codecsCount = codecsArray.length();
                        List<Codec> codecs = new ArrayList<Codec>(codecsCount);

                        for (int i = 0; i < codecsCount; i++) {
                            JSONObject codecObject = codecsArray.getJSONObject(i);
                            Codec codec = new Codec();
                            // All six codec keys are required per entry; a top-level "codecs"
                            // array read later replaces this list.
                            codec.setBitrate(codecObject.getInt("bitrate"));
                            codec.setChannels(codecObject.getInt("channels"));
                            codec.setFrameLength(codecObject.getInt("frameLength"));
                            codec.setName(codecObject.getString("name"));
                            codec.setPayloadType(codecObject.getInt("payloadType"));
                            codec.setSamplingRate(codecObject.getInt("samplingRate"));
                            codecs.add(codec);
                        }
                        _audioInfo.setCodecs(codecs);
                    }

                    if (voiceConferenceBridge.has("frontEndProcessors")) {
                        // fill the frontend processors value
                        JSONArray frontend = voiceConferenceBridge.getJSONArray("frontEndProcessors");
                        int frontendCount = frontend.length();
                        List<String> processors = new ArrayList<String>(frontendCount);
                        Integer fepPort = null;

                        for (int i = 0; i < frontendCount; i++) {
                            // Each entry adds its ipAddress. fepPort ends as the first port of the
                            // last entry, and stays null for an empty array.
                            JSONObject ipObject = (JSONObject) frontend.get(i);
                            processors.add(ipObject.getString("ipAddress"));
                            JSONArray portArray = ipObject.getJSONArray("ports");
                            // only the first port is used
                            fepPort = (Integer) portArray.get(0);

                        }
                        _audioInfo.setFepPort(fepPort);
                        _audioInfo.setFepIps(processors);
                    }
                }
            }

            // Replaces any ticket object built from connectionParameters, so a lone voipTicket
            // there is dropped when this key is present.
            if (jsonResponse.has("voipTickets")) {
                VoipTickets voipTickets = new VoipTickets();
                JSONObject jsonVoipTickets = jsonResponse.getJSONObject("voipTickets");
                if (jsonVoipTickets.has("moderator")) {
                    voipTickets.setModeratorBase64(jsonVoipTickets.getString("moderator"));
                }
                else
                    if (jsonVoipTickets.has("MODERATOR")) {
                        voipTickets.setModeratorBase64(jsonVoipTickets
                            .getString("MODERATOR"));
                    }

                if (jsonVoipTickets.has("speaker")) {
                    voipTickets.setSpeakerBase64(jsonVoipTickets.getString("speaker"));
                }
                else
                    if (jsonVoipTickets.has("SPEAKER")) {
                        voipTickets
                            .setSpeakerBase64(jsonVoipTickets.getString("SPEAKER"));
                    }

                if (jsonVoipTickets.has("listener")) {
                    voipTickets.setListenerBase64(jsonVoipTickets.getString("listener"));
                }
                else
                    if (jsonVoipTickets.has("LISTENER")) {
                        voipTickets
                            .setListenerBase64(jsonVoipTickets.getString("LISTENER"));
                    }
                _audioInfo.setVoipTickets(voipTickets);
            }

            // This key and the other top-level keys below are read after connectionParameters, so
            // each overrides the value set there.
            if (jsonResponse.has("fepPort")) {
                _audioInfo.setFepPort(jsonResponse.getInt("fepPort"));
            }

            if (jsonResponse.has("dtx")) {
                _audioInfo.setDtx(jsonResponse.getBoolean("dtx"));
            }

            if (jsonResponse.has("asUpdates")) {
                _audioInfo.setAsUpdates(jsonResponse.getBoolean("asUpdates"));
            }

            if (jsonResponse.has("rtUpdates")) {
                _audioInfo.setRtUpdates(jsonResponse.getBoolean("rtUpdates"));
            }

            // Can be overridden afterwards by voiceGateway's udpEnabled, which is read later.
            if (jsonResponse.has("disableUdp")) {
                _audioInfo.setDisableUdp(jsonResponse.getBoolean("disableUdp"));
            }
            if (jsonResponse.has("billingId")) {
                _audioInfo.setItfBillingId(jsonResponse.getString("billingId"));
            }
            else
                if (jsonResponse.has("itfBillingId")) {
                    _audioInfo.setItfBillingId(jsonResponse.getString("itfBillingId"));
                }
            if (jsonResponse.has("audioPin")) {
                _audioInfo.setAudioPin(jsonResponse.getInt("audioPin"));
            }

            // a single "privateMessage" is taken as the moderator message
            if (jsonResponse.has("privateMessage")) {
                PrivateMessages privateMessages = new PrivateMessages();
                privateMessages.setModerator(jsonResponse.getString("privateMessage"));
                _audioInfo.setPrivateMessages(privateMessages);
            }
            else
                if (jsonResponse.has("privateMessages")) {

                    PrivateMessages privateMessages = new PrivateMessages();
                    JSONObject privateMessageObject = jsonResponse
                        .getJSONObject("privateMessages");
                    if (privateMessageObject.has("moderator")) {
                        privateMessages.setModerator(privateMessageObject.getString("moderator"));
                    }
                    else
                        if (privateMessageObject.has("MODERATOR")) {
                            privateMessages.setModerator(privateMessageObject
                                .getString("MODERATOR"));
                        }

                    if (privateMessageObject.has("speaker")) {
                        privateMessages.setSpeaker(privateMessageObject.getString("speaker"));
                    }
                    else
                        if (privateMessageObject.has("SPEAKER")) {
                            privateMessages.setSpeaker(privateMessageObject
                                .getString("SPEAKER"));
                        }

                    if (privateMessageObject.has("listener")) {
                        privateMessages.setListener(privateMessageObject
                            .getString("listener"));
                    }
                    else
                        if (privateMessageObject.has("LISTENER")) {
                            privateMessages.setListener(privateMessageObject
                                .getString("LISTENER"));
                        }
                    _audioInfo.setPrivateMessages(privateMessages);
                }

            if (jsonResponse.has("voiceGateway")) {
                JSONObject voiceGatewayObject = jsonResponse.getJSONObject("voiceGateway");
                // The flag is inverted: udpEnabled false gives disableUdp true.
                _audioInfo.setDisableUdp(!voiceGatewayObject.getBoolean("udpEnabled"));

                // "servers" is required inside voiceGateway, and each server needs "ipAddress",
                // "name" and "ports".
                JSONArray servers = voiceGatewayObject.getJSONArray("servers");
                int serversCount = servers.length();
                List<VGW> vgws = new ArrayList<VGW>(serversCount);

                for (int i = 0; i < serversCount; i++) {
                    JSONObject serverObject = servers.getJSONObject(i);
                    VGW vgw = new VGW();
                    vgw.setIp(serverObject.getString("ipAddress"));
                    vgw.setName(serverObject.getString("name"));
                    JSONArray portArray = serverObject.getJSONArray("ports");
                    int portsCount = portArray.length();
                    List<Integer> ports = new ArrayList<Integer>(serversCount);

                    for (int index = 0; index < portsCount; index++) {
                        ports.add(portArray.getInt(index));
                    }
                    _audioInfo.setVgwPorts(ports);
                    vgws.add(vgw);
                }
                _audioInfo.setVgws(vgws);
            }

            // Replaces any codec list taken from voiceConferenceBridge.
            if (jsonResponse.has("codecs")) {
                // fill the codecs value
                JSONArray codecsObjectArray = jsonResponse.getJSONArray("codecs");
                int codecsCount = codecsObjectArray.length();
                List<Codec> codecs = new ArrayList<Codec>(codecsCount);

                for (int i = 0; i < codecsCount; i++) {
                    JSONObject codecObject = codecsObjectArray.getJSONObject(i);
                    Codec codec = new Codec();
                    codec.setBitrate(codecObject.getInt("bitrate"));
                    codec.setChannels(codecObject.getInt("channels"));
                    codec.setFrameLength(codecObject.getInt("frameLength"));
                    codec.setName(codecObject.getString("name"));
                    codec.setPayloadType(codecObject.getInt("payloadType"));
                    codec.setSamplingRate(codecObject.getInt("samplingRate"));
                    codecs.add(codec);
                }
                _audioInfo.setCodecs(codecs);
            }

            // Replaces any processor list taken from frontEndProcessors.
            if (jsonResponse.has("fepIps")) {
                JSONArray ipsArray = jsonResponse.getJSONArray("fepIps");
                int ipsCount = ipsArray.length();
                List<String> processors = new ArrayList<String>(ipsCount);

                for (int i = 0; i < ipsCount; i++) {
                    processors.add(ipsArray.getString(i));
                }
                _audioInfo.setFepIps(processors);

            }
            if (jsonResponse.has("vgwPorts")) {
                JSONArray portArray = jsonResponse.getJSONArray("vgwPorts");
                int portsCount = portArray.length();
                List<Integer> ports = new ArrayList<Integer>(portsCount);

                for (int i = 0; i < portsCount; i++) {
                    ports.add(portArray.getInt(i));
                }
                _audioInfo.setVgwPorts(ports);
            }

            // Entries here use the key "ip" rather than "ipAddress", and the result replaces any
            // list built from voiceGateway.
            if (jsonResponse.has("vgws")) {
                JSONArray vgwArray = jsonResponse.getJSONArray("vgws");
                int vgwCount = vgwArray.length();
                List<VGW> vgws = new ArrayList<VGW>(vgwCount);

                for (int i = 0; i < vgwCount; i++) {
                    JSONObject vgwObject = vgwArray.getJSONObject(i);
                    VGW vgw = new VGW();
                    vgw.setIp(vgwObject.getString("ip"));
                    vgw.setName(vgwObject.getString("name"));
                    vgws.add(vgw);
                }
                _audioInfo.setVgws(vgws);
            }

            // Worked example: private false, PSTN true and VoIP true give the buffer "PSTN,VoIP".
            // The initial mode moves from "PSTN" to "VoIP", and then becomes "Hybrid".
            StringBuffer supportedModesBuffer = new StringBuffer("");
            String setInitialMode = "";
            // Private mode, when included, comes first in the list; the last supported mode checked is the initial one
            if (this._audioInfo.isPrivate()) {
                supportedModesBuffer.append("Private");
                setInitialMode = "Private";
            }
            if (this._audioInfo.isPstn()) {
                // A comma is added only when an earlier mode was already appended, so there is
                // never a leading comma.
                if (supportedModesBuffer.length() > 0) {
                    supportedModesBuffer.append(",");
                }
                supportedModesBuffer.append("PSTN");
                setInitialMode = "PSTN";
            }
            if (this._audioInfo.isVoip()) {
                if (supportedModesBuffer.length() > 0) {
                    supportedModesBuffer.append(",");
                }
                supportedModesBuffer.append("VoIP");
                setInitialMode = "VoIP";
            }
            if (this._audioInfo.isHybrid())
                setInitialMode = "Hybrid";

            String privateMessage;
            String accessCode;

            // Each null level falls back to "", so neither value is ever null.
            if (isListener) {
                privateMessage = (_audioInfo.getPrivateMessages() != null) ? (_audioInfo.getPrivateMessages()
                    .getListener() != null ? _audioInfo.getPrivateMessages().getListener() : "") : "";
                accessCode = (_audioInfo.getAccessCodes() != null) ? (_audioInfo.getAccessCodes().getListener() != null
                    ? _audioInfo.getAccessCodes().getListener() : "") : "";
            }
            else {
                privateMessage = (_audioInfo.getPrivateMessages() != null) ? (_audioInfo.getPrivateMessages()
                    .getModerator() != null ? _audioInfo.getPrivateMessages().getModerator() : "") : "";
                accessCode = (_audioInfo.getAccessCodes() != null) ? (_audioInfo.getAccessCodes().getModerator() != null
                    ? _audioInfo.getAccessCodes().getModerator() : "") : "";

            }

            // all modes are reported as supported unless the audio is Private only
            if (supportedModesBuffer.toString().compareToIgnoreCase("Private") == 0)
                _audioInfo.setSupportedModes(supportedModesBuffer.toString());
            else
                _audioInfo.setSupportedModes(_supportedModes);
            // When no mode flag is true, the initial mode stays "", while the supported modes
            // still receive the full constant list, because an empty buffer does not equal
            // "Private".
            _audioInfo.setInitialMode(setInitialMode);
            // Only the message is trimmed; the access code is stored exactly as received.
            _audioInfo.setPrivateMessage(privateMessage.trim());
            _audioInfo.setAccessCode(accessCode);

            // This must run after every fep source has been parsed; the port is null when no fep
            // port was given.
            _audioInfo.setVCBPort(_audioInfo.getFepPort());
            // VCBIP is set only for a non-empty list; otherwise it stays null.
            if (_audioInfo.getFepIps() != null && !_audioInfo.getFepIps().isEmpty())
                _audioInfo.setVCBIP(_audioInfo.getFepIps().get(0));

            String speakerTicket = "";

            if (isListener) {
                // the listener voip ticket serves as the speakerAuthToken
                speakerTicket = (_audioInfo.getVoipTickets() != null) ? (_audioInfo.getVoipTickets()
                    .getListenerBase64() != null ? _audioInfo.getVoipTickets().getListenerBase64() : "") : "";
            }
            else {
                // A single connectionParameters voipTicket was stored as the moderator ticket, so
                // it reaches only this branch.
                speakerTicket = (_audioInfo.getVoipTickets() != null) ? (_audioInfo.getVoipTickets()
                    .getModeratorBase64() != null ? _audioInfo.getVoipTickets().getModeratorBase64() : "") : "";
            }
            _audioInfo.setSpeakerAuthToken(speakerTicket);

        }
        catch (Exception e) {
            // Catches JSON errors and runtime exceptions alike; the IOException does not carry the
            // original exception.
            LogEntry.log("Could not construct AudioInfo object", e);
            throw new IOException("Could not construct Domain objects");
        }
    }
}
