/*
 * Carries one codec description: its name, payload type, frame length, sampling rate, bitrate and
 * channel count. The constructor fixes these values and the ICodec getters expose them. Code
 * holding an ICodec reads these getters to fill codec containers.
 */
package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.audio.data.api.ICodec;

public class Codec implements ICodec {

    private String _name;
    /**
     * The numeric fields are boxed Integers, so any of them is null when the caller passed null.
     */
    private Integer _payloadType;
    private Integer _frameLength;
    private Integer _samplingRate;
    private Integer _bitrate;
    private Integer _channels;
    
    public Codec(String name, Integer payloadType, Integer frameLength, Integer samplingRate, Integer bitrate, Integer channels)
    {
        _name = name;
        _payloadType = payloadType;
        _frameLength = frameLength;
        _samplingRate = samplingRate;
        _bitrate = bitrate;
        _channels = channels;
    }

    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public Integer getPayloadType()
    {
        return _payloadType;
    }

    @Override
    public Integer getFrameLength()
    {
        return _frameLength;
    }

    @Override
    public Integer getSamplingRate()
    {
        return _samplingRate;
    }

    @Override
    public Integer getBitrate()
    {
        return _bitrate;
    }

    @Override
    public Integer getChannels()
    {
        return _channels;
    }
}
