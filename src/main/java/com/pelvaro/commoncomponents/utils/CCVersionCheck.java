package com.pelvaro.commoncomponents.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.pelvaro.commoncomponents.utils.android.util.DeviceID;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * Class that determines the installed version information, the app store
 * and the phone signature.
 */
public class CCVersionCheck {

	private static CountDownLatch _checkVersionLatch;
	private static CCVersionCheck _versionCheck = null;
	private EPVersion _installedVersion = null;
	private AppStore _appStore;
	private boolean _releaseVersion = true;
	private String _phoneSignature = "";
	private boolean _isDialoutEnabled = true;

	/**
	 * AppStore represents the store through which we want to redirect the user to the app page
	 */
	public enum AppStore{
		PLAY,
		AMAZON,
		UNKNOWN
	}

	/**
	 * Private constructor.
	 */
	private CCVersionCheck() {
	}

	/**
	 * Get current instance of VersionCheck
	 * 
	 * @return instance
	 */
	public synchronized static CCVersionCheck getInstance() {
		// Lazily created; getInstance is synchronized so concurrent first calls share one
		// instance.
		if (_versionCheck == null) {
			_versionCheck = new CCVersionCheck();
		}
		return _versionCheck;
	}

	/**
	 * Initialize Check that determines the installed version information
	 */
	public void init(Context context) {
		String build;

		PackageManager pm = context.getPackageManager();
		try
		{
			// Must run before the build label is chosen below; with no settings file
			// _releaseVersion stays true.
			setReleaseVersion(context);
			PackageInfo packageInformation = pm.getPackageInfo(context.getPackageName(), 0);
			_installedVersion = new EPVersion(packageInformation.versionName, false, null, null);

			if(_releaseVersion){
				build = "releaseBuild";
			} else {
				build = "developmentBuild";
			}
			
			// Check if the App Store is installed in the device.
			if (!Build.MANUFACTURER.equals("Amazon"))
			{
				List<PackageInfo> packages = pm.getInstalledPackages(0);
			    for (PackageInfo packageInfo : packages) 
				{
					if (packageInfo.packageName.equals("com.google.market") ||
							packageInfo.packageName.equals("com.android.vending"))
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
			
			// Reached when no store package was found.
			if (_appStore == null)
			{
				_appStore = AppStore.UNKNOWN;
			}

			//Assign the phone signature with the following required info:
			//MachineID, app version, build type, brand, manufacturer, model and android version
			StringBuffer buffer = new StringBuffer();
			// Every field is written as ",Key=value", so the signature starts with a comma.
			buffer.append(",MachineID=");
			buffer.append(DeviceID.getDeviceID());
			buffer.append(",G2MAppVersion=");
			buffer.append(packageInformation.versionName);
			buffer.append(",BuildType=");
			buffer.append(build);
			buffer.append(",Brand=");
			buffer.append(Build.BRAND);
			buffer.append(",Manufacturer=");
			buffer.append(Build.MANUFACTURER);
			buffer.append(",Model=");
			buffer.append(Build.MODEL);
			buffer.append(",AndroidVersionRelease=");
			buffer.append(Build.VERSION.RELEASE);
			buffer.append(",AndroidVersionIncremental=");
			buffer.append(Build.VERSION.INCREMENTAL);
			buffer.append(",ID=");
			buffer.append(Build.ID);
			buffer.append(",Product=");
			buffer.append(Build.PRODUCT);
			buffer.append(",Device=");
			buffer.append(Build.DEVICE);
			buffer.append(",CpuABI=");
			buffer.append(Build.CPU_ABI);
			
			// All spaces are stripped from the whole signature, e.g. Model "Pixel 5" becomes
			// "Pixel5".
			_phoneSignature = buffer.toString().replace(" ", "");
		}
		catch(PackageManager.NameNotFoundException e) {
			Log.error("Could not get AndroidEP installed version information", e);
		}
	}

	/**
	 * Returns the phones signature
	 * 
	 * @return The phones signature
	 */
	public String getPhoneSignature() {
		return _phoneSignature;
	}

	/**
	 * Set the phones signature.
	 * @param phoneSignature String that represents the phoneSignature
	 */
	public void setPhoneSignature(String phoneSignature)
	{
		_phoneSignature = phoneSignature;
	}


	/**
	 * Sets a private field indicating if we are using a release version of the app or not
	 * @param context Application Context
	 */
	private void setReleaseVersion(Context context) {
		// getIdentifier returns 0 when res/raw has no such resource.
		int resid = context.getResources().getIdentifier("g2msetting", "raw", context.getPackageName());
		if (resid == 0) {
			Log.warn("Could not find file g2msetting.properties in res/raw folder.");
		} else{
			try{
				InputStream rawResource = context.getResources().openRawResource(resid);
				Properties properties = new Properties();
				properties.load(rawResource);
				// A missing key defaults to "true". Any value other than a case-insensitive "true"
				// gives false.
				_releaseVersion = Boolean.parseBoolean(properties.getProperty("releaseBuild", "true"));
			}
			catch(Resources.NotFoundException nfe){
				Log.warn("Could not find file g2msetting.properties in res/raw folder.");
			}
			catch(IOException ioe){
				Log.error("Could not read file g2msetting.properties in res/raw folder", ioe);
			}
		}
	}

	/**
	 * AndroidEP specific implementation of EPVersion class.
	 */
	private class EPVersion {
		private String version = null;
		private boolean forceUpgrade = false;
		private String marketplaceUrl = null;
		private Integer minCompatibleNativeEPVersion = null;

		private EPVersion(String version, boolean forceUpgrade, String marketplaceUrl, Integer minCompatibleNativeEPVersion) {
			this.version = version;
			this.forceUpgrade = forceUpgrade;
			this.marketplaceUrl = marketplaceUrl;
			this.minCompatibleNativeEPVersion = minCompatibleNativeEPVersion;
		}

		public String getVersion() {
			return this.version;
		}

		/**
		 * Compares digit by digit after removing dots. If the shared prefix is equal, the longer
		 * string is greater, e.g. "2.1.3" vs "2.1" gives "213" vs "21", so 1. Null or empty
		 * versions throw NullPointerException; a non-digit character throws NumberFormatException.
		 */
		private int compareVersionTo(EPVersion otherVersion){
			int returnValue;
			String build1 = this.version;
			String build2 = otherVersion.getVersion();
			// Nullify version's periods
			if (build1 == null || build2 == null || "".equals(build1) || "".equals(build2)) {
				throw new NullPointerException("Trying to compare null EP versions");
			}
			build1 = build1.replace(".", "");
			build2 = build2.replace(".", "");
			String comparisonBuild = build1;
			if (build2.length() < build1.length()) {
				comparisonBuild = build2;
			}
			// Compare both represented as numbers as there shall be no letter inside version.
			for (int i = 0; i < comparisonBuild.length(); i++) {
				returnValue = compare(Integer.parseInt(Character.toString(build1.charAt(i))),
						Integer.parseInt(Character.toString(build2.charAt(i))));
				if (returnValue != 0) {
					return returnValue;
				}
			}
			// If there is a difference in the number of digits
			// then the result value shall base on that difference.
			if (build1.length() > build2.length()) {
				returnValue = 1;
			} else if (build1.length() < build2.length())  {
				returnValue = -1;
			} else {
				returnValue = 0;
			}
			return returnValue;
		}

		/**
		 * Returns -1, 0 or 1.
		 */
		private int compare(int o1, int o2) {
		    return o1 < o2 ? -1 : o1 == o2 ? 0 : 1;
		}

		@Override
		public String toString()
		{
			return "" + "Current market version [" + this.version + "], ForceUpgrade [" + this.forceUpgrade + "], " +
				"marketplaceUrl [" + this.marketplaceUrl + "], Minimum native compatible version [" + this.minCompatibleNativeEPVersion +
				"]";
		}

		public Integer getMinCompatibleNativeEPVersion() {
			return minCompatibleNativeEPVersion;
		}
	}
}
