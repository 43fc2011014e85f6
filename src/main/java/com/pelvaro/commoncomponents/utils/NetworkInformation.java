package com.pelvaro.commoncomponents.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Class that provides access to information about the state of the network that
 * the phone is on.
 */
public class NetworkInformation implements INetworkInformation {
	public static final String CHINA_ISO2_COUNTRY_CODE = "CN";

	private static INetworkInformation _instance;

	/**
	 * init must run before getInstance, because the constructor and every query dereference
	 * _context.
	 */
	private static Context _context = null;
	private static Boolean _isTablet = false;

	/**
	 * listenersManager management
	 */
	private final ListenersManager<INetworkInformationListener> _listenersManager = new ListenersManager<INetworkInformationListener>();

	private ServiceState _serviceState = new ServiceState();

	/**
	 * Default constructor. Starts listening for service state changes.
	 */
	private NetworkInformation() {
		// Registered once per singleton; the listener keeps _serviceState current.
		TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(new phoneStateListener(), PhoneStateListener.LISTEN_SERVICE_STATE);
		}
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            from an Activity
	 * @param isTablet
	 *            Boolean indicating if the device is a Tablet or not
	 */
	public static void init(Context context, boolean isTablet) {
		_context = context;
		_isTablet = isTablet;
	}

	/**
	 * Getting NetworkInformation instance
	 * 
	 * @return
	 */
	public synchronized static INetworkInformation getInstance() {
		// The first call must follow init.
		if (_instance == null) {
			_instance = new NetworkInformation();
		}
		return _instance;
	}

	@Override
	public String getIPAddress() {
		String ipAddr = null;
		if (!isNetworkAvailable()) {
			return ipAddr; // Return a null
		}

		// Matches a dotted-quad IPv4 address.
		String ipv4RegEx = "\\b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address over all interfaces, IPv4 or IPv6, in
					// enumeration order.
					if (!inetAddress.isLoopbackAddress()) {
						String hostAddress = inetAddress.getHostAddress();

						// e.g. "fe80::1%wlan0" becomes "fe80::1".
						if (!hostAddress.matches(ipv4RegEx)) {// Strip the scope id of a non-IPv4 address
							String[] arr = hostAddress.split("%");
							hostAddress = arr[0];
						}
						return hostAddress;
					}
				}
			}
		} catch (SocketException ex) {

		}

		// Still null when interface enumeration fails or every address is loopback.
		return ipAddr;
	}

	@Override
	public boolean isNetworkAvailable() {
		// Any exception, including a missing context, yields false.
		boolean isAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {
				isAvailable = true;
			}
		} catch (Exception e) {
			Log.error("Active network is not available.");
		}
		return isAvailable;
	}

	/**
	 * Returns whether the primary person is talking on the phone.
	 * 
	 * @return true if the primary person is talking on the phone
	 */
	public boolean isPhoneInUse() {
		boolean isPhoneInUse = false;
		try {
			TelephonyManager manager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = manager.getCallState();
			// Both ringing and off-hook count as in use.
			isPhoneInUse = (TelephonyManager.CALL_STATE_IDLE != callState);
		} catch (Exception e) {
			Log.error("TelephonyManager is not initialized.");
		}

		return isPhoneInUse;
	}

	/**
	 * Returns whether the user is suitable for surfing and talking at the same
	 * time (using wifi and cellular networks)
	 * 
	 * @return true if the user can use wifi and cellular networks simultaneously.
	 */
	public boolean canSurfAndTalk() {
		// Stays true unless the condition below matches or an exception occurs.
		boolean isCanSurfAndTalk = true;
		try {
			TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// If getNetworkInfo returns null for a type, the catch below makes the result false.
			Log.debug("NetworkInformation.canSurfAndTalk() phone available: " + cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable());
			Log.debug("NetworkInformation.canSurfAndTalk() phone network: " + telManager.getPhoneType());
			Log.debug("NetworkInformation.canSurfAndTalk() network type: " + telManager.getNetworkType());
			Log.debug("NetworkInformation.canSurfAndTalk() wifi connected: " + cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
			Log.debug("NetworkInformation.canSurfAndTalk()  hasCellularConnection() = " + hasCellularConnection());

			// GSM phones always can; CDMA phones only on LTE or while wifi is connected
			if (!hasCellularConnection()
					|| telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM
					&& (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
					|| telManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_LTE
					&& !cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())) {
				// Also reached with no cellular service, or with a phone type that is neither GSM
				// nor CDMA.
				isCanSurfAndTalk = false;
			}

		} catch (Exception e) {
			Log.error("Either TelephonyMgr or ConnectivityMgr or NetworkInfo is not initialized.");
			isCanSurfAndTalk = false;
		}

		return isCanSurfAndTalk;
	}

	/**
	 * Returns whether the cellular service state is in service
	 * 
	 * @return true if this device has a cellular connection
	 */
	public boolean hasCellularConnection() {
		// Reflects only the state copied in by the listener below.
		return _serviceState.getState() == ServiceState.STATE_IN_SERVICE;
	}

	/**
	 * Returns network country code
	 * <p>
	 * <b>The phone network's country is considered first, then the SIM's,
	 * then the locale's</b>
	 * </p>
	 * 
	 * @return the country ISO code
	 */
	public String getNetworkCountryCode() {

		String countryCode = null;
		TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		// The network country is skipped for CDMA phones, so the SIM country and then the locale
		// country are used.
		if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
			countryCode = telephonyManager.getNetworkCountryIso();
		}
		if (countryCode == null || countryCode.equals("")) {
			countryCode = telephonyManager.getSimCountryIso();
		}

		if (countryCode == null || countryCode.equals("")) {
			if (LocaleUtil.getLocale() == null) {
				// Returned as is, not upper-cased.
				return "NotAvailable";
			}
			countryCode = LocaleUtil.getLocale().getCountry();
		}
		// e.g. "us" becomes "US".
		return countryCode.toUpperCase();
	}

	/**
	 * Returns network country name
	 * 
	 * @return the country ISO name
	 */
	public String getNetworkCountryName() {

		String countryCode = getNetworkCountryCode();
		Locale networkLocale = new Locale("en", countryCode);
		// getDisplayCountry without arguments names the country in the default locale.
		return networkLocale.getDisplayCountry();
	}

	/**
	 * Returns whether the wifi radio is connected or not
	 */
	public boolean isWifiConnected() {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			isConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		} catch (Exception e) {
			Log.error("ConnectivityMgr is not initialized.");
		}
		return isConnected;
	}

	/**
	 * Registers the given listener. That listener will be notified when changes
	 * happen on the network.
	 * 
	 * @param listener
	 *            listener to register.
	 */
	@Override
	public void registerListener(INetworkInformationListener listener) {
		_listenersManager.registerListener(listener);
	}

	/**
	 * Unregisters the given listener. That listener won't be notified when
	 * changes happen on the network anymore.
	 * 
	 * @param listener
	 *            listener to unregister.
	 */
	@Override
	public void unregisterListener(INetworkInformationListener listener) {
		_listenersManager.unregisterListener(listener);
	}

	/**
	 * Returns active radio connection type
	 * 
	 * @return Connection Type
	 */
	@Override
	public String getRadioType() {
		String connection = "Unknown";
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			// With no active network, info is null and "Unknown" is returned through the catch.
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				// Mobile networks report their subtype name, other networks their type name.
				connection = info.getSubtypeName();
			} else {
				connection = info.getTypeName();
			}
		} catch (Exception exc) {

		}
		return connection;

	}

	/**
	 * Returns the telecom's carrier name
	 * 
	 * @return Carrier Name
	 */
	@Override
	public String getCarrierName() {
		String mNetworkIdentifier;
		try {
			TelephonyManager mTelephony = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			mNetworkIdentifier = mTelephony.getNetworkOperatorName();
			if (mNetworkIdentifier == null || mNetworkIdentifier.equals("")) {
				// "None" means an empty operator name; "Unknown" means the lookup threw.
				mNetworkIdentifier = "None";
			}
		} catch (Exception exc) {
			mNetworkIdentifier = "Unknown";
		}
		return mNetworkIdentifier;

	}

	/**
	 * PhoneStateListener implementation
	 */
	private class phoneStateListener extends PhoneStateListener {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
			Log.debug("NetworkInformation: ServiceState Changed to " + serviceState.getState());
			// Only the state value is copied into the local ServiceState.
			_serviceState.setState(serviceState.getState());

			// Listeners are notified on every callback, even if the state did not change.
			// Iteration holds the manager's lock.
			synchronized (_listenersManager) {
				for (INetworkInformationListener listener : _listenersManager) {
					if (listener != null) {
						listener.networkStateChanged();
					}
				}
			}
		}
	}
}
