package com.pelvaro.commoncomponents.audio.data.api;

import com.seltaren.foundation.utils.ECContainer;

/**
 * Adds MCC-specific join data on top of IAudioInfo: a session correlation key and a single front
 * end processor IP and port. It can also build an audio parameters container.
 */
public interface IMCCAudioInfo extends IAudioInfo {
	 
	
	/**
	 * Retrieves the session Correlation key from the MCC Audio Interface.
	 *
	 * @return mcc audio session.
	 */
	public String getSessionCorrelationKey();

	
	/**
	 * Retrieves the Front End Processor IP Were we want to join 
	 *
	 * @return front end processor IP.
	 */
	public String getFrontEndProcessorIP();
	
	/**
	 * Retrieves the Front End Processor Port Were we want to joinThe Sip Session. 
	 *
	 * @return front end processor Port.
	 */
	public Integer getFrontEndProcessorPort();
	
	/**
	 * Internal function to create an Audio Parameters Containers. 
	 * 
	 * @return audio parameters container.
	 */
	public ECContainer createAudioParametersContainer();
}
