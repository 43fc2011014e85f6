package com.pelvaro.commoncomponents.audio.data.api;

import java.util.List;

/**
 * Both getters may return null, so check the port list before iterating it.
 */
public interface IFrontEndProcessor {
	
	/**
	 * Retrieves the IP address of the processor 
	 * @return IP address of the processor or null.
	 */
	public String getIpAddress();
	/**
	 * Retrieves the port list of processor 
	 * @return Port of the processor or null.
	 */
	public List<Integer> getPortList();
}
