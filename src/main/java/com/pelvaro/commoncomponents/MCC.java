/*
 * Holds the process-wide application context and the certificate choice. init stores the
 * application context, initializes the video engine factory and sets the memory thresholds.
 * setUseLiveCertificate loads the keystores only after init has set the context, then resets the
 * SSL socket factory.
 */
package com.pelvaro.commoncomponents;

import android.content.Context;

import com.pelvaro.commoncomponents.universal.helpers.KeyStoreLoader;
import com.pelvaro.commoncomponents.utils.MCCSSLSocketFactory;
import com.pelvaro.commoncomponents.utils.Memory;
import com.pelvaro.video.VcEngineFactory;

public class MCC
{
	public static void init(Context context)
	{
		_appContext = context.getApplicationContext();

		VcEngineFactory.initialize();

		Memory.setAdditionalThresholdBytes(512 * 1024);
		Memory.setTargetVMHeapSize(10 * 1024 * 1024);
		Memory.setArtificalNHAS(2 * 1024 * 1024);
	}

	public static void setUseLiveCertificate(boolean useLiveCertificate)
	{
		_useLiveCertificate = useLiveCertificate;

		// The flag is stored even before init runs, but the keystore is loaded only once a context
		// exists, so calling this earlier skips loading.
		if (_appContext != null)
		{
			if (useLiveCertificate)
			{
				KeyStoreLoader.init(com.pelvaro.commoncomponents.R.raw.keystore_test,
						com.pelvaro.commoncomponents.R.raw.keystore_live,
						com.pelvaro.commoncomponents.R.raw.keystore_properties,
						KeyStoreLoader.CertType.LIVE.toString(), _appContext);
			}
			else
			{
				KeyStoreLoader.init(com.pelvaro.commoncomponents.R.raw.keystore_test,
						com.pelvaro.commoncomponents.R.raw.keystore_live,
						com.pelvaro.commoncomponents.R.raw.keystore_properties,
						KeyStoreLoader.CertType.TRUST_ALL.toString(), _appContext);
			}
		}

		MCCSSLSocketFactory.resetFactory();
	}

	public static Context getAppContext()
	{
		return _appContext;
	}

	public static boolean useLiveCertificate()
	{
		return _useLiveCertificate;
	}

	private static Context _appContext;
	/**
	 * This stays true until setUseLiveCertificate changes it.
	 */
	private static boolean _useLiveCertificate = true;
}
