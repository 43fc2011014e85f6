package com.pelvaro.commoncomponents.screencapture;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SamsungPolicy extends BroadcastReceiver implements IPolicy
{
	static private final String ELM_LICENSE_STATUS = "elmLicenseStatus";
	private static final String PRODUCT_LICENSE = "YOUR_ELM_LICENSE_KEY";

	private ComponentName _deviceAdmin;
    private DevicePolicyManager _devicePolicyManager;

    private Context _context;

    public SamsungPolicy()
    {
        // must be empty, needed to instantiate the BroadcastReceiver
    }

    public SamsungPolicy(Context context)
    {
        _context = context;
        _devicePolicyManager = (DevicePolicyManager) _context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        _deviceAdmin = new ComponentName(_context, DeviceAdmin.class);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("edm.intent.action.license.status")) 
        {
            if (intent.getStringExtra("edm.intent.extra.license.status").equals("success")) 
            {
            	enableSharedPreference(context);
            }
            else 
            {
            	disableSharedPreference(context);
            }
        }
    }    
    
	/**
	 * Returns true if device administration feature is enabled.
	 * 
	 * @return true if DeviceAdmin of application is activated
	 */	
	@Override
	public boolean isDeviceAdminActive()
	{
		return _devicePolicyManager.isAdminActive(_deviceAdmin);
	}
	
    /**
     * Returns true if application is authorized by vendor.
     * 
     * @return true if vendor authorized the application to capture the screen
     */	
    @Override
    public boolean isVendorAuthorized()
    {
        return _context.getSharedPreferences(SamsungPolicy.ELM_LICENSE_STATUS, Context.MODE_PRIVATE).getBoolean(SamsungPolicy.ELM_LICENSE_STATUS, false);
    }

    /**
     * Returns true if application is authorized to capture the screen.
     *
     * @return true if device administration is enabled and vendor authorized this application
     */
    @Override
    public boolean isAuthorized()
    {
    	return isDeviceAdminActive() && isVendorAuthorized();
    }

	public void activateELM()
	{
		SamsungPolicy.activateELM(_context);
	}


	private static void activateELM(Context context)
	{
		EnterpriseLicenseManager.getInstance(context).activateLicense(SamsungPolicy.PRODUCT_LICENSE);
	}

    public static boolean deviceHasELM()
    {
        boolean hasELM = false;

        try
        {
            //check if ELM is available
            EnterpriseLicenseManager.getInstance(null);
            hasELM = true;
        }
        catch (NoClassDefFoundError e)
        { } // Do nothing on device that doesn't have EDM
        
        return hasELM;
    }

    private static void enableSharedPreference(Context context)
    {
        SharedPreferences sharedPrefs  = context.getSharedPreferences(ELM_LICENSE_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(ELM_LICENSE_STATUS, true);
        editor.commit();        
    }

    private static void disableSharedPreference(Context context)
    {
        SharedPreferences sharedPrefs  = context.getSharedPreferences(ELM_LICENSE_STATUS, Context.MODE_PRIVATE);
        if(null != sharedPrefs)
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove(ELM_LICENSE_STATUS);
            editor.commit();
        }
    }

	public static class DeviceAdmin extends DeviceAdminReceiver 
	{
		@Override
	    public void onEnabled(Context context, Intent intent)
		{
			SamsungPolicy.activateELM(context);
	    }
	  
	    @Override
	    public void onDisabled(Context context, Intent intent)
	    {
	    	SamsungPolicy.disableSharedPreference(context);
	    }
	}
	
}
