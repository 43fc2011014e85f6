/*
 * Holds Android endpoint marketplace details: the published version, the store URL, whether an
 * upgrade is forced, the minimum compatible native endpoint version, and whether dial-out is
 * allowed. It has no logic, and values are stored and returned as given.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.android;

/**
 * POJO to represent the Android Endpoint marketplace information.
 */
public class AndroidEPMarketInfo {
	private String _androidMarketEPVersion;
	private String _marketplaceURL;
	/**
	 * Stays false until setForceAndroidEPUpgrade(true) is called.
	 */
	private boolean _forceAndroidEPUpgrade;
	private String _minCompatibleNativeEPVersion;
	/**
	 * Starts as true, so dial-out counts as enabled unless setDialoutEnabled(false) is called.
	 */
	private boolean _isDialoutEnabled = true;

	public String getAndroidMarketEPVersion() {
		return _androidMarketEPVersion;
	}
	public void setAndroidMarketEPVersion(String androidMarketEPVersion) {
		_androidMarketEPVersion = androidMarketEPVersion;
	}
	public String getMarketplaceURL() {
		return _marketplaceURL;
	}
	public void setMarketplaceURL(String marketplaceURL) {
		_marketplaceURL = marketplaceURL;
	}

	public boolean isForceAndroidEPUpgrade() {
		return _forceAndroidEPUpgrade;
	}

	public void setForceAndroidEPUpgrade(boolean forceAndroidEPUpgrade) {
		_forceAndroidEPUpgrade = forceAndroidEPUpgrade;
	}

	public String getMinCompatibleNativeEPVersion() {
		return _minCompatibleNativeEPVersion;
	}

	public void setMinCompatibleNativeEPVersion(String minCompatibleNativeEPVersion) {
		_minCompatibleNativeEPVersion = minCompatibleNativeEPVersion;
	}

	public boolean isDialoutEnabled() {
		return _isDialoutEnabled;
	}

	public void setDialoutEnabled(boolean dialoutEnabled) {
		_isDialoutEnabled = dialoutEnabled;
	}
}
