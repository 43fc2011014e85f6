package com.pelvaro.commoncomponents.audio.data.api;

/**
 * The country code is kept apart from the number rather than prefixed to it.
 */
public interface IPhoneNumber {
	/**
	 * 
	 * @return country code of the phone number.
	 */
	public String getCountryCode();
	
	/**
	 * 
	 * @return phone number.
	 */
	public String getNumber();
}
