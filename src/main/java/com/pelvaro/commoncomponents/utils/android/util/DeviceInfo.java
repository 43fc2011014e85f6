package com.pelvaro.commoncomponents.utils.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvaro.commoncomponents.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provide information about the device on which the program is currently
 * running
 */
public class DeviceInfo {
	
    /**
     * Set by init; until then, methods that read it return their placeholder values.
     */
    private static Context _context;
    private static String _installedApplicationVersion;
	/**
     * Initialise the class.
     * @param context this must be derived from the android.app.application class.
     * @param version the installed application version.
     */
	public static void init(Context context, String version) {

		_installedApplicationVersion = version;
		_context = context;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// DeviceID computes its ID only once, so later init calls update the context and version
		// but not that ID.
		DeviceID.init(tm, context.getContentResolver());
		
	}
	
	
	 /**
     * Gets the run id of the device.
     * @return the run id
     */
	public static String getRunId()
	{
		// Always returns an empty string.
		return "";
	}
	
	
	/**
     * Gets the advertising id of the device.
     * @return the advertising id
     */
	public static String getAdvertisingId()
	{
		// Always returns an empty string.
		return "";
	}
	

	/**
     * Gets the platform name of the device.
     * @return the platform name
     */
	public static String getPlatformName()
	{
		return Build.DEVICE;
	}
	

	/**
     * Gets the platform arch of the device.
     * @return the platform arch
     */
	public static String getPlatformArch()
	{
		// The primary ABI only.
		return Build.CPU_ABI;
	}
	

	/**
     * Gets the platform version of the device.
     * @return the platform version
     */
	public static String getPlatformVersion()
	{
		return Build.VERSION.RELEASE;
	}

	
	/**
     * Gets the platform build of the device.
     * @return the platform build
     */
	public static String getPlatformBuild()
	{
		// The API level as text, for example SDK_INT 19 gives "19".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	
	/**
     * Gets the platform locale of the device.
     * @return the platform locale
     */
	public static String getPlatformLocale()
	{
		return Locale.getDefault().toString();
	}

	
	/**
     * Gets the hardware make of the device.
     * @return the hardware make
     */
	public static String getHardwareMake()
	{
		return Build.MANUFACTURER;
	}

	/**
     * Gets the hardware model of the device.
     * @return the hardware model
     */
	public static String getHardwareModel()
	{
		return Build.MODEL;
	}

	/**
     * Gets the hardware name of the device.
     * @return the hardware name
     */
	public static String getHardwareName()
	{
		return Build.BRAND;
	}

	/**
     * Gets the hardware memory of the device.
     * @return the hardware memory
     */
	public static String getHardwareMemory()
	{
		Runtime info = Runtime.getRuntime();
		// This is the heap currently reserved by this process's runtime, in bytes, not the
		// device's RAM.
		return Long.toString(info.totalMemory());
	}

	
	/**
     * Gets the network operator of the device.
     * @return the network operator
     */
	public static String getNetworkOperatorName()
	{
		// Stays "Unknown" only when init has not run.
		String opName = "Unknown";
		TelephonyManager telephonyMgr = getTelephonyService();
		if (telephonyMgr != null)
		{
			opName = telephonyMgr.getNetworkOperatorName();
		}
		return opName;
	}


	
	/**
     * Gets device info string of the device.
     * @return the device info string
     */
	public static String getDeviceInfoString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("---------------- DEVICE INFO ----------------  \n");
        sb.append("android.os.Build.DEVICE: " + android.os.Build.DEVICE + "\n");
        sb.append("android.os.Build.MANUFACTURER : " + android.os.Build.MANUFACTURER + "\n");
        sb.append("android.os.Build.BRAND : " + android.os.Build.BRAND + "\n");
        sb.append("android.os.Build.MODEL: " + android.os.Build.MODEL + "\n");
        sb.append("android.os.Build.PRODUCT: " + android.os.Build.PRODUCT + "\n");
        sb.append("android.os.Build.DEVICE : " + android.os.Build.DEVICE + "\n");
        sb.append("android.os.Build.DISPLAY : " + android.os.Build.DISPLAY + "\n");
        sb.append("android.os.Build.CPU_ABI : " + android.os.Build.CPU_ABI + "\n");
        sb.append("android.os.Build.VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + "\n");
        sb.append("android.os.Build.VERSION.SDK: " + android.os.Build.VERSION.SDK + "\n");
        
        int sdInt = android.os.Build.VERSION.SDK_INT;
        String strVal = String.valueOf(sdInt);
        sb.append("android.os.Build.VERSION.SDK_INT: " + strVal + "\n");
		
		String fullVersion = getFormattedKernelVersion();
		
		sb.append("Kernel Version: " + fullVersion + "\n");
       
        // Application Version
		sb.append("Application Version: " + _installedApplicationVersion + "\n");
        
        // Connection Details
        sb.append("Network Operator: " +getNetworkOperatorName()+ "\n");
        sb.append("Network Type: " +getNetworkType()+ "\n");
        // This is the raw ANDROID_ID from getDeviceID below, not the hashed value held by
        // DeviceID.
        sb.append("Device ID: " + getDeviceID() + "\n");
        sb.append("Current Network : " + getEnabledNetwork() + "\n");
        
        sb.append("---------------- DEVICE INFO END ----------------  \n");
        
        return sb.toString();
    }

	private static TelephonyManager getTelephonyService ()
	{
		// Stays null when init has not run.
		TelephonyManager telephonyMgr = null;
		if (_context != null)
		{
			// Retrieve the telephony manager from the system context
			telephonyMgr = (TelephonyManager)(_context.getSystemService(Context.TELEPHONY_SERVICE));
		}

		return telephonyMgr;
	}


	/**
     * Gets the formatted kernel version from /proc/version.
     * @return the formatted kernel version
     */
	private static String getFormattedKernelVersion() {
		try {
			String procVersionStr;

	        // Only the first line is read.
	        BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
	        try {
	            procVersionStr = reader.readLine();
	        } finally {
	            reader.close();
	        }

	        final String PROC_VERSION_REGEX =
	            "\\w+\\s+" + /* ignore: Linux */
	            "\\w+\\s+" + /* ignore: version */
	            "([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
	            "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (xxxxxx@xxxxx.constant) */
	            "\\(.*?(?:\\(.*?\\)).*?\\)\\s+" + /* ignore: (gcc ..) */
	            "([^\\s]+)\\s+" + /* group 3: #26 */
	            "(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
	            "(.+)"; /* group 4: date */

	        Pattern p = Pattern.compile(PROC_VERSION_REGEX);
	        Matcher m = p.matcher(procVersionStr);

	        String kernelVersion;		
	        if (!m.matches()) {
	            Log.error("Regex did not match on /proc/version: " + procVersionStr);
	            kernelVersion = "Unavailable";
	        } else if (m.groupCount() < 4) {
	            Log.error("Regex match on /proc/version only returned " + m.groupCount() + " groups");
	            kernelVersion = "Unavailable";
	        } else {
	            kernelVersion = (new StringBuilder(m.group(1)).append(", ").append(m.group(2)).append(" ").append(m.group(3))
	                    .append(", ").append(m.group(4))).toString();
	        }

	        return kernelVersion;
		}
		catch (IOException e) {
			// Open or read failures yield "Unavailable" instead of propagating.
			Log.error("IO Exception when getting kernel version for Device Info screen", e);

			return "Unavailable";
		}
	}
	
	
	private static String getNetworkType(){
		String netType="unknown";
		TelephonyManager telephonyMgr = getTelephonyService();
		if (telephonyMgr != null)
		{
			int networkTypeCode=telephonyMgr.getNetworkType();
			// Only these 2G/3G codes are named; any other code gives "unknown", which differs from
			// the text for NETWORK_TYPE_UNKNOWN.
			switch (networkTypeCode)
			{
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					netType="NETWORK_TYPE_UNKNOWN";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					netType="NETWORK_TYPE_GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netType="NETWORK_TYPE_EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					netType="NETWORK_TYPE_UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netType="NETWORK_TYPE_CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					netType="NETWORK_TYPE_EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					netType="NETWORK_TYPE_EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					netType="NETWORK_TYPE_1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					netType="NETWORK_TYPE_HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					netType="NETWORK_TYPE_HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					netType="NETWORK_TYPE_HSPA";
					break;
				default:
					netType="unknown";
					break;
			}
		}
		return netType;	
	}
	
	/**
	 * Returns "NotAvaliable" before init, and otherwise whatever the settings return, which may be
	 * null.
	 */
	public static String getDeviceID()
	{
		String deviceId="NotAvaliable";
		if (_context != null)
		{
			deviceId=Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
     * Gets enabled network of the device.
     * @return the enabled network
     */
	
	private static String getEnabledNetwork()
	{
		NetworkInfo activeNetwork=null;
		if (_context != null)
		{
			ConnectivityManager cm =(ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetwork = cm.getActiveNetworkInfo();
		}
		
		String status="";
		// A network that is still connecting counts as connected.
		if (null!=activeNetwork && activeNetwork.isConnectedOrConnecting())
		{
			int netType = activeNetwork.getType();
			if(netType == ConnectivityManager.TYPE_WIFI)
			{
				status="Wifi connection";
			}
			else if(netType == ConnectivityManager.TYPE_MOBILE)
			{
				status = "Mobile data connection";
			}
			else
			{
				// Any type other than Wi-Fi or mobile gets "UnKnown".
				status="UnKnown";
			}
		}
		else{
			status="No connection";
		}
		return status;
	}
}
