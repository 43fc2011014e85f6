/*
 * Answers device connectivity and locale questions for the app through the INetworkUtils
 * interface. The constructor registers a phone state listener whose callbacks copy each new
 * service state into the shared serviceState field, which hasCellularConnection then reads. The
 * other checks query ConnectivityManager, TelephonyManager or the current configuration on each
 * call. When no telephony service exists, no listener is registered and serviceState keeps the
 * value it was created with.
 */
package com.pelvaro.saas.gototraining.networking.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;

import java.util.Locale;

public class NetworkUtils implements INetworkUtils {
    private final String                    UNKNOWN = "Unknown";

    private ServiceState                    serviceState;
    private TelephonyManager                telephonyManager;
    private Context                         context;

    public  NetworkUtils(Context context) {
        this.context = context;
        serviceState = new ServiceState();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(new CustomPhoneStateListener(), PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        boolean result = false;

        // Any exception inside this block is swallowed, so a failure reads as no network rather
        // than propagating.
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                result = activeNetworkInfo.isAvailable();
            }

        } catch (Exception ex) {
            // cannot trust in exception
        }

        return result;
    }

    @Override
    public  boolean   hasCellularConnection() {
        return serviceState.getState() == 0; //ServiceState.STATE_IN_SERVICE == 0
    }


    @Override
    public String getNetworkCountryCode() {
        // by cellular network
        String result = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // CDMA phones skip the network country lookup and go straight to the SIM.
        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            result = tm.getNetworkCountryIso();
        }

        // An empty string counts as missing, so each fallback runs in turn: network "" and SIM
        // "us" yield "US" after the upper-casing below.
        if (result == null || result.equals("")) {
            result = tm.getSimCountryIso(); //by sim
        }

        if (result == null || result.equals("")) {
            // by Locale
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().locale;
            if (locale != null) {
                // getCountry can itself return an empty string, which is returned as is; "Unknown"
                // comes only from a null configuration locale.
                result = locale.getCountry();
            } else {
                return UNKNOWN;
            }
        }

        if (result != null) {
            result = result.toUpperCase();
        }

        return result;
    }

    @Override
    public String getDisplayCountry(String isoCountryCode) {
        String displayCountry;

        Locale currentLocale = context.getResources().getConfiguration().locale;
        if (currentLocale != null) {
            // Pairs the current language with the given country, and getDisplayCountry then names
            // that country in the default display locale, e.g. "DE" gives "Germany" under an
            // English default.
            Locale locale = new Locale(currentLocale.getLanguage(), isoCountryCode);
            displayCountry = locale.getDisplayCountry();
        } else {
            displayCountry = UNKNOWN;
        }

        return displayCountry;
    }

    @Override
    public boolean  isPhoneInUse() {
        boolean result = false;

        // A null telephonyManager raises an exception here that is caught, so the method then
        // reports false.
        try {
            //check if there is active calls
            result = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            // cannot be sure if phone is active
        }

        return result;
    }

    @Override
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null) {
            return mWifi.isConnected();
        } else {
            return false;
        }
    }

    private class CustomPhoneStateListener extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState newServiceState) {
            super.onServiceStateChanged(newServiceState);
            // Only the state code is copied into the existing object, which hasCellularConnection
            // compares against 0.
            serviceState.setState(newServiceState.getState());
        }
    };
}
