/*
 * Works out whether a newer build of this app is published and whether a given native EP version
 * is still supported, using a single shared instance. init reads the installed version from the
 * package manager, guesses the app store from the manufacturer and installed store packages, and
 * builds a comma-separated device signature. The other checks cache a marketplace EPVersion that
 * getMarketplaceVersion fetches through AndroidEPService, then block on a CountDownLatch until the
 * response listener stores the result and releases it. EPVersion compares version strings digit by
 * digit after removing the dots. init must run before any check, or installed-version checks
 * report nothing.
 */
package com.pelvaro.commoncomponents.universal.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvaro.commoncomponents.rest.service.IServiceResponseListener;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.android.AndroidEPMarketInfo;
import com.pelvaro.commoncomponents.universal.gotomeeting.services.AndroidEPService;
import com.pelvaro.commoncomponents.utils.android.util.DeviceID;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Only reachable through getInstance, so the cached marketplace data, the disable flag and the
 * phone signature are shared by every caller.
 */
public class VersionCheck
{
    /**
     * Null until a successful server response arrives; refreshVersionInfo and
     * getMarketplaceVersion reset it to null to force a new fetch.
     */
    private EPVersion _marketPlaceVersion = null;
    private EPVersion _installedVersion = null;
    /**
     * Static and recreated with a count of one on every fetch; the response listener counts it
     * down whether or not the call succeeded.
     */
    private static CountDownLatch _checkVersionLatch;
    /**
     * When true, isNewVersionAvailable always answers false and isNativeVersionCompatible always
     * answers true, with no server call.
     */
    private boolean _disable = false;
    private String _phoneSignature = "";
    private AppStore _appStore;
    /**
     * Stays true until a successful response supplies the server's value.
     */
    private boolean _isDialoutEnabled = true;
    private static VersionCheck _versionCheck = null;


    private VersionCheck()
    {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized VersionCheck getInstance()
    {
        if (_versionCheck == null)
        {
            _versionCheck = new VersionCheck();
        }
        return _versionCheck;
    }

    /**
     * If the package lookup fails, the installed version and app store stay null and the phone
     * signature stays empty, so later checks log that the version is undetermined.
     */
    public void init(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            _installedVersion = new EPVersion(pi.versionName, false, null, null);

            // On devices whose manufacturer is Amazon the store is assumed without scanning
            // packages; elsewhere the first of the two known store package names found selects
            // PLAY.
            if (!Build.MANUFACTURER.equals("Amazon"))
            {
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo packageInfo : packages)
                {
                    if (packageInfo.packageName.equals("com.google.market")  || packageInfo.packageName.equals("com.android.vending"))
                    {
                        _appStore = AppStore.PLAY;
                        break;
                    }
                }
            }
            else
            {
                _appStore = AppStore.AMAZON;
            }

            // Neither branch matched, so UNKNOWN is used, which makes getMarketplaceEndPointURL
            // return an empty string.
            if (_appStore == null)
            {
                _appStore = AppStore.UNKNOWN;
            }

            // Each field is written as a leading comma followed by key=value, so the result starts
            // with ",MachineID=".
            StringBuffer sbCaptureDeviceInfo = new StringBuffer();
            sbCaptureDeviceInfo.append(",MachineID=");
            sbCaptureDeviceInfo.append(DeviceID.getDeviceID());
            sbCaptureDeviceInfo.append(",AppVersion=");
            sbCaptureDeviceInfo.append(pi.versionName);
            sbCaptureDeviceInfo.append(",Brand=");
            sbCaptureDeviceInfo.append(android.os.Build.BRAND);
            sbCaptureDeviceInfo.append(",Manufacturer=");
            sbCaptureDeviceInfo.append(android.os.Build.MANUFACTURER);
            sbCaptureDeviceInfo.append(",Model=");
            sbCaptureDeviceInfo.append(android.os.Build.MODEL);
            sbCaptureDeviceInfo.append(",AndroidVersionRelease=");
            sbCaptureDeviceInfo.append(android.os.Build.VERSION.RELEASE);
            sbCaptureDeviceInfo.append(",AndroidVersionIncremental=");
            sbCaptureDeviceInfo.append(android.os.Build.VERSION.INCREMENTAL);
            sbCaptureDeviceInfo.append(",ID=");
            sbCaptureDeviceInfo.append(android.os.Build.ID);
            sbCaptureDeviceInfo.append(",Product=");
            sbCaptureDeviceInfo.append(android.os.Build.PRODUCT);
            sbCaptureDeviceInfo.append(",Device=");
            sbCaptureDeviceInfo.append(android.os.Build.DEVICE);
            sbCaptureDeviceInfo.append(",CpuABI=");
            sbCaptureDeviceInfo.append(android.os.Build.CPU_ABI);

            // Spaces are removed from the whole string, so a model of "Pixel 5" appears as
            // "Model=Pixel5".
            _phoneSignature = sbCaptureDeviceInfo.toString().replace(" ", "");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.error("Could not get AndroidEP installed version information", e);
        }

    }

    private IServiceResponseListener _androidEPVersionServiceListener = new IServiceResponseListener()
    {
        @Override
        public void processResponse(int responseCode, Object responseObject)
        {
            // Only code 1 is treated as success; any other code leaves the marketplace version
            // null, and getMarketplaceVersion then throws.
            if (responseCode == 1)
            {
                AndroidEPMarketInfo androidEPMarketInfo = (AndroidEPMarketInfo)responseObject;

                // Defaults to 1 when the server sends a null or empty value; a value such as "3"
                // is parsed to 3.
                Integer minCompatibleNativeVersion = 1;
                String minCompatibleNativeVersionStr = androidEPMarketInfo.getMinCompatibleNativeEPVersion();

                if (null != minCompatibleNativeVersionStr && !minCompatibleNativeVersionStr.equals(""))
                {
                    minCompatibleNativeVersion = Integer.parseInt(minCompatibleNativeVersionStr);
                }

                _marketPlaceVersion = new EPVersion(androidEPMarketInfo.getAndroidMarketEPVersion(),
                                                    androidEPMarketInfo.isForceAndroidEPUpgrade(),
                                                    androidEPMarketInfo.getMarketplaceURL(), minCompatibleNativeVersion);

                _isDialoutEnabled = androidEPMarketInfo.isDialoutEnabled();
            }

            // regardless whether succeeds or not
            _checkVersionLatch.countDown();
        }
    };

    public void logVersion()
    {
        if (_installedVersion != null)
        {
            Log.info("Application Version " + _installedVersion.getVersion());
        }
        else
        {
            Log.error("VersionCheck.logVersion() called before VersionCheck.init().");
        }
    }

    public String getVersion()
    {
        if (_installedVersion != null)
        {
            return _installedVersion.getVersion();
        }
        else
        {
            return "Unavailable";
        }
    }

    /**
     * Clearing the cache makes isNewVersionAvailable fetch again, which blocks the calling thread
     * until the server answers.
     */
    public void refreshVersionInfo()
    {
        _marketPlaceVersion = null;
        isNewVersionAvailable();
    }

    /**
     * Returns false when disabled, when the installed version is unknown, or when the fetch fails;
     * otherwise it is true only if the marketplace version compares greater than the installed
     * one.
     */
    public synchronized boolean isNewVersionAvailable()
    {
        boolean newVersion = false;

        if (!_disable)
        {
            if (_installedVersion == null)
            {
                Log.info("VersionCheck.isNewVersionAvailable(): Cannot determine EP upgradeability since the installed version is undetermined.");
            }
            else
            {
                if (_marketPlaceVersion == null)
                {
                    try
                    {
                        getMarketplaceVersion();
                    }
                    catch (Exception e)
                    {
                        Log.info("VersionCheck.isNewVersionAvailable(): Cannot determine EP upgradeability since the marketplace version is undetermined (cannot be fetched). "
                                                   + e.getMessage());
                        return newVersion;
                    }
                }

                // Example: a marketplace "2.1.0" against an installed "2.0.5" compares "210" with
                // "205", and 1 > 0 gives a positive result, so a new version is reported.
                if (_marketPlaceVersion.compareVersionTo(_installedVersion) > 0)
                {
                    newVersion = true;
                }
            }
        }

        return newVersion;
    }

    public boolean isUpgradeRequired()
    {
        // The short-circuit guarantees that the marketplace version is non-null when forceUpgrade
        // is read, because a true answer requires a successful fetch.
        return isNewVersionAvailable() && _marketPlaceVersion.forceUpgrade;
    }

    public String getMarketplaceEndPointURL()
    {
        String marketplaceURL = "";
        // Empty unless a marketplace response has been received and the store is known; the Amazon
        // store uses a fixed link, and other stores use the URL sent by the server.
        if (_marketPlaceVersion != null && _appStore != AppStore.UNKNOWN)
        {
            if (_appStore == AppStore.AMAZON)
            {
                marketplaceURL = "http://www.amazon.com/gp/mas/dl/android?p=com.seltaren.android.gotomeeting";
            }
            else
            {
                marketplaceURL = _marketPlaceVersion.marketplaceUrl;
            }
        }

        return marketplaceURL;
    }

    /**
     * Defaults to true when disabled or when the fetch fails, so a failed lookup never blocks the
     * native client; nativeEPVersion must be non-null because it is unboxed.
     */
    public synchronized boolean isNativeVersionCompatible(Integer nativeEPVersion)
    {
        boolean compatible = true;

        if (!_disable)
        {
            if (_marketPlaceVersion == null)
            {
                try
                {
                    getMarketplaceVersion();
                }
                catch (Exception e)
                {
                    Log.info("VersionCheck.isNativeVersionCompatible(): Cannot determine EP compatibility since the minimum native compatible version is undetermined (cannot be fetched). Defaulting to [true]"
                                                   + e.getMessage());
                    return compatible;
                }
            }

            // Example: with a server minimum of 3, native version 2 is incompatible and native
            // version 3 is compatible.
            if (nativeEPVersion.intValue() < _marketPlaceVersion.getMinCompatibleNativeEPVersion().intValue())
            {
                compatible = false;
            }
        }

        return compatible;
    }

    /**
     * Synchronized like its callers, so the calling thread holds the instance lock while it waits
     * on the latch and other synchronized checks wait until the response arrives.
     */
    private synchronized void getMarketplaceVersion() throws Exception
    {
        try
        {
            // Reset so that a failed response, which leaves it null, can be told apart from an
            // earlier cached value.
            _marketPlaceVersion = null;
            AndroidEPService androidEPSvc = AndroidEPService.getAndroidEPService();
            androidEPSvc.getAndroidEPMarketInfo(_androidEPVersionServiceListener);
        }
        catch (Exception e)
        {
            Log.error("VersionCheck.getMarketplaceVersion() unable to make rest call to check market info");
            throw new Exception("Could not fetch Android EP market info from server", e);
        }

        Log.debug("VersionCheck.getMarketplaceVersion() awaiting...");
        // A new latch is created for each fetch, and await blocks with no timeout until the
        // listener counts it down.
        _checkVersionLatch = new CountDownLatch(1);
        _checkVersionLatch.await();
        Log.debug("VersionCheck.getMarketplaceVersion() await complete");

        // Still null after the wait means the listener saw a non-success code, which is reported
        // to the caller as an exception.
        if (_marketPlaceVersion == null)
        {
            throw new Exception("Could not fetch Android EP market info from server");
        }
        else
        {
            Log.debug("Got new EP info from server: " + _marketPlaceVersion.toString());
        }
    }

    public synchronized void setMarketPlaceVersion(EPVersion marketPlaceVersion)
    {
        _marketPlaceVersion = marketPlaceVersion;
    }

    public String getPhoneSignature()
    {
        return _phoneSignature;
    }

    public void setPhoneSignature(String phoneSignature)
    {
        _phoneSignature = phoneSignature;
    }

    public boolean isDisabled()
    {
        return _disable;
    }

    public void setDisable(boolean disable)
    {
        _disable = disable;
    }

    /**
     * Used both for the installed version, which has only the version string, and for the
     * marketplace data, which also carries the force flag, store URL and native minimum.
     */
    private class EPVersion
    {
        private String version = null;
        private boolean forceUpgrade = false;
        private String marketplaceUrl = null;
        private Integer minCompatibleNativeEPVersion = null;

        private EPVersion(String version, boolean forceUpgrade, String marketplaceUrl, Integer minCompatibleNativeEPVersion)
        {
            this.version = version;
            this.forceUpgrade = forceUpgrade;
            this.marketplaceUrl = marketplaceUrl;
            this.minCompatibleNativeEPVersion = minCompatibleNativeEPVersion;
        }

        public String getVersion()
        {
            return version;
        }

        /**
         * Throws NullPointerException when either string is null or empty; every character left
         * after removing dots must be a digit, or parseInt throws NumberFormatException.
         */
        private int compareVersionTo(EPVersion versionTwo)
        {
            String v1 = this.version;
            String v2 = versionTwo.getVersion();
            if (v1 == null || v2 == null || "".equals(v1) || "".equals(v2))
            {
                throw new NullPointerException("Trying to compare null EP versions");
            }

            int gtOrLt = 0;

            v1 = v1.replace(".", "");
            v2 = v2.replace(".", "");

            String toCompare = v1;

            // Only the length of the shorter string is walked, so that both strings can be indexed
            // at every position.
            if (v2.length() < v1.length())
                toCompare = v2;

            for (int i = 0; i < toCompare.length(); i++)
            {
                gtOrLt = compare(Integer.parseInt(Character.toString(v1.charAt(i))), Integer.parseInt(Character.toString(v2.charAt(i))));

                if (gtOrLt != 0)
                    return gtOrLt;
            }

            // Equal prefixes fall back to length: "1.2" against "1.2.1" compares "12" with "121",
            // and the shorter one ranks lower, giving -1.
            if (v1.length() > v2.length())
            {
                gtOrLt = 1;
            }
            else if (v1.length() < v2.length())
            {
                gtOrLt = -1;
            }

            return gtOrLt;
        }

        private int compare(int i, int j)
        {
            return i < j ? -1 : (i == j ? 0 : 1);
        }

        @Override
        public String toString()
        {
            return "Current market version [" + version + "], ForceUpgrade [" + forceUpgrade
                   + "], marketplaceUrl [" + marketplaceUrl + "], Minimum native compatible version [" + minCompatibleNativeEPVersion + "]";
        }

        public Integer getMinCompatibleNativeEPVersion()
        {
            return minCompatibleNativeEPVersion;
        }
    }

    public enum AppStore
    {
        PLAY, AMAZON, UNKNOWN
    }

    /**
     * Null if init was never called or the package lookup failed.
     */
    public AppStore getAppStore()
    {
        return _appStore;
    }

    public boolean isDialoutEnabled()
    {
        return _isDialoutEnabled;
    }
}
