package com.pelvaro.commoncomponents.utils;

/**
 * Interface that provides access to information about the state of the network
 * that the phone is on.
 */
public interface INetworkInformation {

	/**
	 * Registers the given listener. That listener will be notified when changes
	 * happen on the network.
	 * 
	 * @param listener
	 *            listener to register.
	 */
	void registerListener(INetworkInformationListener listener);

	/**
	 * Unregisters the given listener. That listener won't be notified when
	 * changes happen on the network anymore.
	 * 
	 * @param listener
	 *            listener to unregister.
	 */
	void unregisterListener(INetworkInformationListener listener);

	String getRadioType();
	String getCarrierName();

	/**
	 * True only when an active network exists and is available.
	 */
	boolean isNetworkAvailable();

	boolean isPhoneInUse();

	/**
	 * True when data and a voice call can be used at the same time.
	 */
	boolean canSurfAndTalk();

	/**
	 * @return true if the cellular service state is in service, false otherwise.
	 */
	boolean hasCellularConnection();

	boolean isWifiConnected();
	/**
	 * NetworkInformation returns null when no network is available or no non-loopback address is
	 * found.
	 */
	String getIPAddress();
	String getNetworkCountryCode();
	String getNetworkCountryName();

	/**
	 * This interface helps implementations to notify when network is changes
	 */
	interface INetworkInformationListener {

		/**
		 * NetworkInformation calls this on every cellular service-state change.
		 */
		void networkStateChanged();

	}

}
