package com.pelvaro.commoncomponents.screencapture;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvaro.commoncomponents.screencapture.capturer.CaptureInjectWrapper;

public class SamsungScreenCaptureService extends Service implements CaptureInjectWrapper.Listener
{

	private CaptureInjectWrapper _captureInjectWrapper;
	private SamsungPolicy _policy;

	@Override
	public synchronized void onCreate()
	{
		_policy = new SamsungPolicy(this);
		_captureInjectWrapper = new CaptureInjectWrapper(_policy, this);
		super.onCreate();
	}

    @Override
    public synchronized void onDestroy()
	{
		super.onDestroy();
		if (_captureInjectWrapper != null)
			_captureInjectWrapper.onDestroy();
	}

	@Override
	public synchronized IBinder onBind(Intent intent)
	{
		return _captureInjectWrapper;
	}

	@Override
	public void requestAuthorization()
	{
        if (!_policy.isDeviceAdminActive())
        {
            Intent interstitialActivityIntent = new Intent();
            interstitialActivityIntent.setClass(this, DeviceAdminActivity.class);
            interstitialActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //must to start activity outside activity context
            startActivity(interstitialActivityIntent);
        }
        else if (!_policy.isVendorAuthorized())
        {
           _policy.activateELM();
        }
	}
}
