/*
 * Holds one codec entry parsed from the audio JSON: payload type, frame length, channel count,
 * sampling rate, bitrate and name. Every field is a boxed value or a String that stays null until
 * its setter is called. The setters store values as given, with no range checks, so callers get
 * back exactly what the JSON held.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class Codec
{
	private Integer _payloadType;
	private Integer _frameLength;
	private Integer _channels;
	private Integer _samplingRate;
	private Integer _bitrate;
	private String _name;

	public Codec()
	{
	}

    public Integer getPayloadType()
    {
        return _payloadType;
    }
    public void setPayloadType(Integer payloadType)
    {
        this._payloadType = payloadType;
    }
    public Integer getFrameLength()
    {
        return _frameLength;
    }
    public void setFrameLength(Integer frameLength)
    {
        this._frameLength = frameLength;
    }
    public Integer getSamplingRate()
    {
        return _samplingRate;
    }
    public void setSamplingRate(Integer samplingRate)
    {
        this._samplingRate = samplingRate;
    }
    public Integer getBitrate()
    {
        return _bitrate;
    }
    public void setBitrate(Integer bitrate)
    {
        this._bitrate = bitrate;
    }
    public String getName()
    {
        return _name;
    }
    public void setName(String name)
    {
        this._name = name;
    }
    public Integer getChannels()
    {
        return _channels;
    }
    public void setChannels(Integer channels)
    {
        this._channels = channels;
    }

}
