/*
 * Answers string queries about the device for telemetry: an identifier from secure settings, OS
 * and hardware fields from android.os.Build, the default locale, heap size, a kernel version
 * parsed from /proc/version, and the telephony and connectivity state. Each getter reads its
 * source again when called and stores nothing, so the only shared state is the Context given at
 * construction. Telemetry passes an instance to its native initialize method.
 */
package com.pelvaro.auxilium;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceInfo {
    /**
     * Held for the object's lifetime; getDeviceId, both TelephonyManager lookups and
     * getEnabledNetwork reach system services or settings through it.
     */
    private Context context;

    public DeviceInfo(Context context) {
        // Rejecting null here lets each getter use the context without its own check.
        if(context == null) throw new IllegalArgumentException("Context cannot be null;");
        this.context = context;
    }

    public String getRunId() {
        return "";
    }

    public String getDeviceId() {
        // Reads the ANDROID_ID secure setting through the context's content resolver and returns
        // it as stored.
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAdvertisingId() {
        return "";
    }

    public String getPlatformName() {
        return Build.DEVICE;
    }

    public String getPlatformArch() {
        // Build.CPU_ABI is the primary native ABI string, for example arm64-v8a.
        String arch = Build.CPU_ABI;
        return arch;
    }

    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPlatformBuild() {
        // API level as a decimal string, so an SDK_INT of 21 becomes "21".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPlatformLocale() {
        // Locale.toString joins language and country with an underscore, for example en_US.
        return Locale.getDefault().toString();
    }

    public String getHardwareMake() {
        return Build.MANUFACTURER;
    }

    public String getHardwareModel() {
        return Build.MODEL;
    }

    public String getHardwareName() {
        return Build.BRAND;
    }

    public String getHardwareMemory() {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory is the heap the Java runtime has reserved for this process so far, in bytes,
        // not the device's physical RAM.
        return Long.toString(runtime.totalMemory());
    }

    public String getNetworkOperatorName(){
        // "Unknown" stays only when no TelephonyManager is available; otherwise the manager's own
        // answer is returned as it is, even if empty.
        String deviceName = "Unknown";
        TelephonyManager telephonyManager=(TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            deviceName = telephonyManager.getNetworkOperatorName();
        }
        return deviceName;
    }

    private String getFormattedKernelVersion() {
        String procVersionStr;

        try {
            // /proc/version is a single line, so one readLine is enough, and the finally block
            // closes the reader even if readLine throws.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
            try {
                procVersionStr = reader.readLine();
            } finally {
                reader.close();
            }

            final String PROC_VERSION_REGEX =
                "\\w+\\s+" /* ignore: Linux */ +
                "\\w+\\s+" /* ignore: version */ +
                "([^\\s]+)\\s+" /* group 1: 2.6.22-omap1 */ +
                "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" /* group 2: (user@host) */ +
                "\\(.*?(?:\\(.*?\\)).*?\\)\\s+" /* ignore: (gcc ..) */ +
                "([^\\s]+)\\s+" /* group 3: #26 */ +
                "(?:PREEMPT\\s+)?" /* ignore: PREEMPT (optional) */ +
                "(.+)"; /* group 4: date */

            Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = p.matcher(procVersionStr);
            
            if (!m.matches())
                return "Unavailable";
            if (m.groupCount() < 4)
                return "Unavailable";
            
            return (new StringBuilder(m.group(1))).append(", ").append(m.group(2)).append(" ").append(m.group(3)).append(", ").append(m.group(4)).toString();
        } catch (IOException e) {
            // A missing or unreadable file gives the same "Unavailable" text as a line that does
            // not match the pattern.
            return "Unavailable";
        }
    }

    private String getNetworkType(){
        // Lowercase "unknown" is kept both when there is no TelephonyManager and for any type the
        // switch does not list, such as LTE, so it differs from the explicit NETWORK_TYPE_UNKNOWN
        // case.
        String networkType = "unknown";
        TelephonyManager telephonyManager=(TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            int type = telephonyManager.getNetworkType();

            switch(type) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkType = "NETWORK_TYPE_1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "NETWORK_TYPE_CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = "NETWORK_TYPE_EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkType = "NETWORK_TYPE_EVDO_0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "NETWORK_TYPE_EVDO_A";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "NETWORK_TYPE_GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkType = "NETWORK_TYPE_HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = "NETWORK_TYPE_HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = "NETWORK_TYPE_HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "NETWORK_TYPE_UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networkType = "NETWORK_TYPE_UNKNOWN";
                    break;

            }
        }
        return networkType;
    }

    private String getEnabledNetwork() {
        String enabledNetwork = "No connection";

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // A network that is only connecting already counts. A null active network, or one that
            // is not yet connecting, keeps "No connection", and types other than Wi-Fi or mobile
            // give "UnKnown".
            if (networkInfo.isConnectedOrConnecting()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    enabledNetwork = "Wifi connection";
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    enabledNetwork = "Mobile data connection";
                else
                    enabledNetwork = "UnKnown";
            }
        }

        return enabledNetwork;
    }
}
