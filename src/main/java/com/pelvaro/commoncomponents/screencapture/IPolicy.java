package com.pelvaro.commoncomponents.screencapture;

public interface IPolicy
{
	/**
	 * Returns true if device administration feature is enabled.
	 * 
	 * @return true if DeviceAdmin of application is activated
	 */
    boolean isDeviceAdminActive();

    /**
     * Returns true if application is authorized by vendor.
     * 
     * @return true if vendor authorized the application to capture the screen
     */
    boolean isVendorAuthorized();
    
    /**
     * Returns true if application is authorized to capture the screen.
     *
     * @return true if device administration is enabled and vendor authorized this application
     */
    boolean isAuthorized();

}
