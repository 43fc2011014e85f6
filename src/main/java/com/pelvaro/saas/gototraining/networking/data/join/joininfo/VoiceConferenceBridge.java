/*
 * Holds the voice conference bridge settings from the audio connection parameters: the offered
 * codecs, the front-end processors and three feature flags. Gson fills the two nested classes from
 * the codecs and frontEndProcessors arrays. The getters copy those lists into new lists typed with
 * the shared audio interfaces, which AudioInfo passes on.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.pelvaro.commoncomponents.audio.data.api.ICodec;
import com.pelvaro.commoncomponents.audio.data.api.IFrontEndProcessor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoiceConferenceBridge
{
    /**
     * One front-end processor address with its ports, returned as parsed.
     */
    public static class FrontEndProcessor implements IFrontEndProcessor {

        @SerializedName("ipAddress")
        private String ipAddress;

        @SerializedName("ports")
        private List<Integer> ports;

        @Override
        public List<Integer> getPortList() {
            return ports;
        }

        @Override
        public String getIpAddress() {
            return ipAddress;
        }
    }

    /**
     * One codec's parameters as given in the JSON; every getter returns the boxed value, so a
     * missing key reads as null.
     */
    public static class Codec implements ICodec
    {
        @SerializedName("payloadType")
        private Integer payloadType;

        @SerializedName("frameLength")
        private Integer frameLength;

        @SerializedName("samplingRate")
        private Integer samplingRate;

        @SerializedName("bitrate")
        private Integer bitrate;

        @SerializedName("name")
        private String name;

        @SerializedName("channels")
        private Integer channels;

        @Override
        public Integer getPayloadType() {
            return payloadType;
        }

        @Override
        public Integer getFrameLength() {
            return frameLength;
        }

        @Override
        public Integer getSamplingRate() {
            return samplingRate;
        }

        @Override
        public Integer getBitrate() {
            return bitrate;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Integer getChannels() {
            return channels;
        }
    }

    @SerializedName("codecs")
    private List<Codec> codecs;

    /**
     * The three flags stay boxed, so an absent key gives null rather than false.
     */
    @SerializedName("activeSpeakerUpdates")
    private Boolean activeSpeakerUpdates;

    @SerializedName("realTimeUpdates")
    private Boolean realTimeUpdates;

    @SerializedName("discontinuousTransmission")
    private Boolean discontinuousTransmission;

    @SerializedName("frontEndProcessors")
    private List<FrontEndProcessor> frontEndProcessors;

    public List<ICodec> getCodecs() {
        // Copies the codecs so the list can be typed as ICodec; missing codecs give null, and
        // otherwise the parsed order is kept.
        List<ICodec> codecList = null;
        if (codecs != null) {
            codecList = new ArrayList<>();
            codecList.addAll(codecs);
        }
        return codecList;
    }

    public Boolean getActiveSpeakerUpdates() {
        return activeSpeakerUpdates;
    }

    public Boolean getRealTimeUpdates() {
        return realTimeUpdates;
    }

    public Boolean getDiscontinuousTransmission() {
        return discontinuousTransmission;
    }

    public List<IFrontEndProcessor> getFrontEndProcessors() {
        // Follows the same copy rule as getCodecs: null when the key is absent, parsed order
        // otherwise.
        List<IFrontEndProcessor> frontEndProcessorList = null;
        if (frontEndProcessors != null) {
            frontEndProcessorList = new ArrayList<>();
            frontEndProcessorList.addAll(frontEndProcessors);
        }
        return frontEndProcessorList;
    }

}
