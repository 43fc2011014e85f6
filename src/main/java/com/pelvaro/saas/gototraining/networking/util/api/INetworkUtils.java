package com.pelvaro.saas.gototraining.networking.util.api;

/**
 * Device network and telephony queries used by the networking layer.
 */
public interface INetworkUtils {
    /**
     * Test availability of network
     * @return true when the active network is available
     */
    boolean     isNetworkAvailable();

    /**
     * Test if a cellular network can be used
     * @return true when the cellular service state is in service
     */
    boolean     hasCellularConnection();

    /**
     * Get phone country code by first try cellular network and then try sim card and
     * then try current locale
     * @return the upper-case country code, or "Unknown" if it cannot be determined
     */
    String     	getNetworkCountryCode();
    
    /**
     * Get country locale display name by passing a country code such as 'US'. 
     * @param countryCode country in ISO 3166-2 alpha format
     * @return "Unknown" is returned if there is no current locale
     */
    String 		getDisplayCountry(String countryCode);
    
    /**
     * Test if phone is in use
     * @return true if phone is in use
     */
    boolean 	isPhoneInUse();

    /**
     * Test if WiFi is connected
     * @return true if WiFi is connected
     */
    boolean isWifiConnected();
}
