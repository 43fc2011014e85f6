/*
 * Holds one codec entry from the audio response: bitrate, channels, frame length, name, payload
 * type and sampling rate. AudioInfoDataAdapter fills every field from required JSON keys and
 * collects the entries into AudioInfo's codec list.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

/**
 * utility class to access the Codec values
 * 
 */
public class Codec {

    /**
     * Numeric fields are boxed Integers, so each one reads as null until its setter is called.
     */
    private Integer _bitrate;

    private Integer _channels;

    private Integer _frameLength;

    private String _name;

    private Integer _payloadType;

    private Integer _samplingRate;

    public Integer getBitrate() {
        return _bitrate;
    }

    public Integer getChannels() {
        return _channels;
    }

    public Integer getFrameLength() {
        return _frameLength;
    }

    public String getName() {
        return _name;
    }

    public Integer getPayloadType() {
        return _payloadType;
    }

    public Integer getSamplingRate() {
        return _samplingRate;
    }

    public void setBitrate(Integer bitrate) {
        this._bitrate = bitrate;
    }

    public void setChannels(Integer channels) {
        this._channels = channels;
    }

    public void setFrameLength(Integer frameLength) {
        this._frameLength = frameLength;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setPayloadType(Integer payloadType) {
        this._payloadType = payloadType;
    }

    public void setSamplingRate(Integer samplingRate) {
        this._samplingRate = samplingRate;
    }
}
