package com.pelvaro.nps.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

/**
 * Static helpers that describe the device, network and SIM as strings.
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /**
     * Get the device's android build tag. Ex: "shamu"
     */
    public static String getPlatformName() {
        return Build.DEVICE;
    }

    /**
     * Get the device's CPU ABI architecture. Ex: "arm64-v8a"
     */
    public static String getPlatformArchitecture() {
        return Build.CPU_ABI;
    }

    /**
     * Get the device's android os version. Ex: "5.1.1"
     */
    public static String getPlatformVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the device's android SDK level. Ex: "22"
     */
    public static String getPlatformBuild()	{
        // The SDK level is returned as text, for example 22 becomes "22".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Get the device's default locale. Ex: "en_US"
     */
    public static String getPlatformLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Get the device's manufacturer. Ex: "google"
     */
    public static String getHardwareMake()	{
        return Build.MANUFACTURER;
    }

    /**
     * Get the device's hardware model. Ex: "Nexus 6"
     */
    public static String getHardwareModel() {
        return Build.MODEL;
    }

    /**
     * Get the device's branded name. Ex: "google"
     */
    public static String getHardwareBrand()	{
        return Build.BRAND;
    }

    /**
     * Get the device's android device id
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Get the device's phone type.
     */
    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // A missing telephony service, or any type other than GSM, CDMA or SIP (including
        // PHONE_TYPE_NONE), yields "NONE".
        if (tm != null) {
            switch (tm.getPhoneType()){
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
            }
        }
        return "NONE";
    }

    /**
     * Get the screen size. Ex: "Normal"
     */
    public static String getScreenSize(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout and drops the other layout flags.
        int bucket = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // This stays null for an undefined size bucket or any bucket not listed below.
        String screenSize = null;
        switch (bucket) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "Small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "Normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "Large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "XLarge";
                break;
        }
        return screenSize;
    }

    /**
     * Get the enabled network. Ex: "Mobile Data"
     */
    public static String getEnabledNetwork(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String networkType;
        // A network that is still connecting is reported as if it were connected.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            switch (activeNetwork.getType()){
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "WiFi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = "Mobile Data";
                    break;
                default:
                    // Other possible types include WiMAX etc
                    networkType = "Unknown";
                    break;
            }
        } else {
            networkType = "No connection";
        }
        return networkType;
    }

    /**
     * Get the enabled network's carrier name. Ex: "AT&T"
     */
    public static String getCarrierName(Context context){
        TelephonyManager cxRcvd = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return cxRcvd.getNetworkOperatorName();
    }

    /**
     Get the current country code of the user from the phone.
     This code can come from the ISO country code of the SIM card or from MCC;
     they might be different because of roaming.
     @return The country code in lower case or null if it could not be
     detected or if this device does not have a telephony radio.
     */
    public static String getUserCountry(Context context) {
        // Mobile device detection
        try {
            final TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // Only a two-letter code is accepted. Null or other lengths fall through to the
            // network country.
            if (simCountry != null && simCountry.length() == 2) {
                // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){
                // CDMA phones skip this lookup, since the network country may be unreliable there.
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a missing telephony service, is logged and the method returns
            // null.
            Log.d(TAG, "unable to get user country: " + e.getMessage());
        }
        return null;
    }

    /**
     * Check if the Phone is present with valid SIM card
     *
     * @return true or false Based on SIM Status
     */
    public static Boolean isSimPresent(Context context) {
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE));
        int simState = tm.getSimState();
        // Only the ABSENT and UNKNOWN states count as no SIM. Any other state, such as locked or
        // not ready, reports true.
        Boolean b_sim_status = (simState == TelephonyManager.SIM_STATE_ABSENT ||
                simState == TelephonyManager.SIM_STATE_UNKNOWN) ? false : true;
        return b_sim_status;
    }
}
