package com.pelvaro.commoncomponents.audio.data.api;

/**
 * All fields are optional. The Integer getters return null rather than zero when a value is
 * absent, so check before unboxing.
 */
public interface ICodec {

	/**
	 * Retrieves name
	 * 
	 * @return name or null.
	 */
	public abstract String getName();

	/**
	 * Retrieves payload type
	 * 
	 * @return  payload type or null.
	 */

	public abstract Integer getPayloadType();

	/**
	 * Retrieves sampling rate
	 * 
	 * @return sampling rate or null.
	 */
	public abstract Integer getSamplingRate();

	/**
	 * Retrieves the frame length
	 * 
	 * @return frame length or null.
	 */
	public abstract Integer getFrameLength();

	/**
	 * Retrieves the codec bitrate
	 * 
	 * @return codec bitrate or null.
	 */
	public abstract Integer getBitrate();

	/**
	 * Retrieves number of channels
	 * 
	 * @return number of channels or null.
	 */
	public abstract Integer getChannels();
}
