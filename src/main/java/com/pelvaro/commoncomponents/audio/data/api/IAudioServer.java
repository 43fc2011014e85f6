package com.pelvaro.commoncomponents.audio.data.api;

import java.util.List;

/**
 * Every getter may return null, so check the port list before iterating it.
 */
public interface IAudioServer {
	
	/**
	 * Retrieves the name of the audio server 
	 * @return name of the audio server or null.
	 */
	public String getName();
	
	/**
	 * Retrieves the IP address of the audio server 
	 * @return IP address of the audio server or null.
	 */
	public String getIpAddress();
	/**
	 * Retrieves the port list of the audio server 
	 * @return Port list of the audio server or null.
	 */
	public List<Integer> getPortList();
}
