/*
 * Builds an `MCCAudioInfo` from a JSON audio-info object, reading both a nested layout
 * (`accessCodes`, `connectionParameters`/`voiceConferenceBridge`) and flat top-level keys. The
 * blocks run in a fixed order, and later top-level keys overwrite values set by the nested ones,
 * so block order decides which source wins. Optional sections that are absent leave their lists
 * null and their flags false. Any exception during parsing is logged and rethrown as an
 * `ApiException`.
 */
package com.pelvaro.commoncomponents.audio;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.audio.data.AudioServer;
import com.pelvaro.commoncomponents.audio.data.Codec;
import com.pelvaro.commoncomponents.audio.data.FrontEndProcessor;
import com.pelvaro.commoncomponents.audio.data.MCCAudioInfo;
import com.pelvaro.commoncomponents.audio.data.PhoneNumber;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;
import com.pelvaro.commoncomponents.audio.data.api.ICodec;
import com.pelvaro.commoncomponents.audio.data.api.IFrontEndProcessor;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;
import com.pelvaro.commoncomponents.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This object takes the parsed JSONObject to IAudioInfo interface
 */
public class AudioInfoDataAdapter {

    /**
     * `sessionId` and `organizerToken` are not read from the JSON; they are passed straight into
     * the result.
     */
    public static IMCCAudioInfo parseAudioInfo(JSONObject audioInfoObject, String sessionId, String organizerToken)
            throws ApiException {

        try {
            String speakerCode;
            IAudioInfo.AccessCodeType accessType;
            // A null list in the result means its section was absent, while an empty list means it
            // was present with no entries.
            List<IPhoneNumber> phoneNumberArrayList = null;
            Integer pin = null;
            String billingId = null;
            boolean activeSpeakerUpgradesEnabled = false;
            boolean realTimeUpdatesEnabled = false;
            boolean discontinousTransmissionEnabled = false;
            boolean udpEnabled = false;
            List<ICodec> iCodecList = null;
            List<IFrontEndProcessor> iFepList = null;
            List<IAudioServer> iAudioServerList = null;
            String voipConnectionKey = null;

            // A top-level `accessCode` skips the `accessCodes` lookup and is always typed
            // `SPEAKER`.
            if (audioInfoObject.has("accessCode")) {
                speakerCode = audioInfoObject.getString("accessCode");
                accessType = IAudioInfo.AccessCodeType.SPEAKER;
            } else {
                // access Code is not available at the first level,
                // looking for it under "accessCodes" dictionary
                speakerCode = "";
                accessType = IAudioInfo.AccessCodeType.SPEAKER;
                // Roles are checked as moderator, then speaker, then listener, with the lowercase
                // key before the uppercase one. If both `speaker` and `listener` exist, the
                // speaker code is used. If no known key exists, the code stays "" with type
                // `SPEAKER`.
                if (audioInfoObject.has("accessCodes")) {
                    JSONObject dict = audioInfoObject.getJSONObject("accessCodes");
                    if (dict.has("moderator")) {
                        speakerCode = dict.getString("moderator");
                        accessType = IAudioInfo.AccessCodeType.MODERATOR;
                    } else if (dict.has("MODERATOR")) {
                        speakerCode = dict.getString("MODERATOR");
                        accessType = IAudioInfo.AccessCodeType.MODERATOR;
                    } else if (dict.has("speaker")) {
                        speakerCode = dict.getString("speaker");
                        accessType = IAudioInfo.AccessCodeType.SPEAKER;
                    } else if (dict.has("SPEAKER")) {
                        speakerCode = dict.getString("SPEAKER");
                        accessType = IAudioInfo.AccessCodeType.SPEAKER;
                    } else if (dict.has("listener")) {
                        speakerCode = dict.getString("listener");
                        accessType = IAudioInfo.AccessCodeType.LISTENER;
                    } else if (dict.has("LISTENER")) {
                        speakerCode = dict.getString("LISTENER");
                        accessType = IAudioInfo.AccessCodeType.LISTENER;
                    }
                }
            }
            // Parse the Phonenumbers for the MCC
            if(audioInfoObject.has("phoneNumbers")) {
                JSONArray phoneNumbers = audioInfoObject.getJSONArray("phoneNumbers");
                phoneNumberArrayList = new ArrayList<IPhoneNumber>(phoneNumbers.length());

                for (int i = 0; i < phoneNumbers .length(); i++) {
                    JSONObject dict = phoneNumbers.getJSONObject(i);
                    String displayNumber;
                    String country = null;
                    // `displayNumber` is preferred. Otherwise `number` is required, and if it is
                    // missing, `getString` throws and the whole parse fails.
                    if (dict.has("displayNumber")) {
                        displayNumber = dict.getString("displayNumber");
                    } else {
                        displayNumber = dict.getString("number");
                    }
                    // Remove the " (0)" part from the number
                    if (displayNumber.contains(" (0)")) {
                        displayNumber = displayNumber.replace(" (0)", "");
                    }

                    if (dict.has("country")) {
                        country = dict.getString("country");
                    }
                    IPhoneNumber phoneNumber = new PhoneNumber(displayNumber, country);
                    phoneNumberArrayList.add(phoneNumber);
                }

            }

            // Parse connection parameters
            if(audioInfoObject.has("connectionParameters")) {
                JSONObject connParamsObj = audioInfoObject.getJSONObject("connectionParameters");
                // `audioPin` is required once `connectionParameters` exists; it may be overwritten
                // by a top-level `audioPin` later.
                pin = connParamsObj.getInt("audioPin");

                if (connParamsObj.has("voipTicket")) {
                    voipConnectionKey = connParamsObj.getString("voipTicket");
                }

                // A top-level `billingId` beats `itfBillingId`; both are checked again further
                // down.
                if (audioInfoObject.has("billingId")) {
                    billingId = audioInfoObject.getString("billingId");
                } else if (connParamsObj.has("itfBillingId")) {
                    billingId = connParamsObj.getString("itfBillingId");
                }

                // Parse Voice Conference Bridge parameters
                if (connParamsObj.has("voiceConferenceBridge")) {
                    JSONObject conParamsDict = connParamsObj.getJSONObject("voiceConferenceBridge");
                    // All three flags are required inside `voiceConferenceBridge`, and the
                    // top-level `dtx`/`asUpdates`/`rtUpdates` keys may override them.
                    activeSpeakerUpgradesEnabled = conParamsDict.getBoolean("activeSpeakerUpdates");
                    realTimeUpdatesEnabled = conParamsDict.getBoolean("realTimeUpdates");
                    discontinousTransmissionEnabled = conParamsDict.getBoolean("discontinuousTransmission");

                    if (conParamsDict.has("codecs")) {
                        JSONArray codecs = conParamsDict.getJSONArray("codecs");
                        iCodecList = new ArrayList<ICodec>(codecs.length());

                        for (int i = 0; i < codecs.length(); i++) {
                            JSONObject dict = codecs.getJSONObject(i);
                            ICodec codec = new Codec(dict.getString("name"),
                                    dict.getInt("payloadType"),
                                    dict.getInt("frameLength"),
                                    dict.getInt("samplingRate"),
                                    dict.getInt("bitrate"),
                                    dict.getInt("channels"));
                            iCodecList.add(codec);
                        }
                    }

                    if (conParamsDict.has("frontEndProcessors")) {
                        JSONArray fepsJson = conParamsDict.getJSONArray("frontEndProcessors");
                        iFepList = new ArrayList<IFrontEndProcessor>(fepsJson.length());

                        for (int i = 0; i < fepsJson.length(); i++) {
                            // Each element and each port are cast directly. A port that is not an
                            // integer in the JSON throws `ClassCastException`, which ends up as an
                            // `ApiException`.
                            JSONObject fepObj = (JSONObject) fepsJson.get(i);
                            String ipAddress = fepObj.getString("ipAddress");
                            List<Integer> fepPorts = new ArrayList<Integer>();
                            JSONArray fepPortsArray = fepObj.getJSONArray("ports");
                            for (int j = 0; j < fepPortsArray.length(); j++) {
                                fepPorts.add((Integer) fepPortsArray.get(j));
                            }

                            iFepList.add(new FrontEndProcessor(ipAddress, fepPorts));
                        }
                    }
                }
            }

            // VoIP ticket
            if (audioInfoObject.has("voipTickets")) {
                JSONObject voipTkts = audioInfoObject.getJSONObject("voipTickets");
                if (voipTkts.has("moderator")) {
                    voipConnectionKey = voipTkts.getString("moderator");
                } else if (voipTkts.has("MODERATOR")) {
                    voipConnectionKey = voipTkts.getString("MODERATOR");
                } else if (voipTkts.has("speaker")) {
                    voipConnectionKey = voipTkts.getString("speaker");
                } else if (voipTkts.has("SPEAKER")) {
                    voipConnectionKey = voipTkts.getString("SPEAKER");
                } else if (voipTkts.has("listener")) {
                    voipConnectionKey = voipTkts.getString("listener");
                } else if (voipTkts.has("LISTENER")) {
                    voipConnectionKey = voipTkts.getString("LISTENER");
                }
            }

            // DTX
            if (audioInfoObject.has("dtx")) {
                discontinousTransmissionEnabled = audioInfoObject.getBoolean("dtx");
            }
            // ASUpdates
            if (audioInfoObject.has("asUpdates")) {
                activeSpeakerUpgradesEnabled = audioInfoObject.getBoolean("asUpdates");
            }
            // RTUpdates
            if (audioInfoObject.has("rtUpdates")) {
                realTimeUpdatesEnabled = audioInfoObject.getBoolean("rtUpdates");
            }
            // UDP
            if (audioInfoObject.has("disableUdp")) {
                udpEnabled = audioInfoObject.getBoolean("disableUdp");
            }
            // This second lookup replaces any billing id from `connectionParameters` only when a
            // top-level key exists. For example, if only `connectionParameters.itfBillingId` is
            // present, that value is kept.
            if (audioInfoObject.has("billingId")) {
                billingId = audioInfoObject.getString("billingId");
            } else if (audioInfoObject.has("itfBillingId")) {
                billingId = audioInfoObject.getString("itfBillingId");
            }
            // A top-level `audioPin` overrides the one from `connectionParameters`.
            if (audioInfoObject.has("audioPin")) {
                pin = audioInfoObject.getInt("audioPin");
            }
            // A `voiceGateway` replaces any value taken from `disableUdp`; the stored flag is the
            // opposite of the gateway's `udpEnabled`.
            if (audioInfoObject.has("voiceGateway")) {
                //VoiceGateway
                JSONObject gateway = audioInfoObject.getJSONObject("voiceGateway");
                if(!gateway.getBoolean("udpEnabled")) {
                    udpEnabled = true;
                }else {

                    udpEnabled = false;
                }
                // `servers` is required, and each server must have `name`, `ipAddress` and
                // `ports`, or the parse fails.
                JSONArray gatewayServers = gateway.getJSONArray("servers");
                iAudioServerList = new ArrayList<IAudioServer>(gatewayServers.length());
                for (int i = 0; i < gatewayServers.length(); ++i) {
                    JSONObject gatewayServer = gatewayServers.getJSONObject(i);
                    JSONArray gatewayPortsJson = gatewayServer.getJSONArray("ports");
                    // The initial capacity is only a sizing hint and does not limit how many ports
                    // are added.
                    List<Integer> gatewayPorts = new ArrayList<Integer>(iAudioServerList.size());
                    for (int j = 0; j < gatewayPortsJson.length(); j++) {
                        gatewayPorts.add(gatewayPortsJson.getInt(j));
                    }
                    IAudioServer iGatewayServer = new AudioServer(gatewayServer.getString("name"),
                            gatewayServer.getString("ipAddress"),
                            gatewayPorts);
                    iAudioServerList.add(iGatewayServer);
                }
            }

            //Codecs
            if (audioInfoObject.has("codecs")) {
                JSONArray codecs = audioInfoObject.getJSONArray("codecs");
                iCodecList = new ArrayList<ICodec>(codecs.length());
                for (int i = 0; i < codecs.length(); ++i) {
                    JSONObject dict = codecs.getJSONObject(i);
                    ICodec codec = new Codec(dict.getString("name"),
                            dict.getInt("payloadType"),
                            dict.getInt("frameLength"),
                            dict.getInt("samplingRate"),
                            dict.getInt("bitrate"),
                            dict.getInt("channels"));
                    iCodecList.add(codec);
                }
            }

            // `audioType` and `privateMessage` stay null when absent.
            String audioType = null;
            if (audioInfoObject.has("audioType")) {
                audioType = audioInfoObject.getString("audioType");
            }

            String message = null;
            if (audioInfoObject.has("privateMessage")) {
                message = audioInfoObject.getString("privateMessage");
            }

            // MCCAudioInfo
            IMCCAudioInfo mccAudioinfo =  new MCCAudioInfo(speakerCode, accessType,
                    phoneNumberArrayList, pin, billingId, activeSpeakerUpgradesEnabled, realTimeUpdatesEnabled,
                    discontinousTransmissionEnabled, iCodecList, iFepList, udpEnabled,
                    iAudioServerList, voipConnectionKey, sessionId, audioType, message, organizerToken);

            return mccAudioinfo;
        } catch (Exception e) {
            Log.error("Could not construct AudioInfo object", e);
            throw new ApiException("Could not construct Domain objects");
        }
    }
}
