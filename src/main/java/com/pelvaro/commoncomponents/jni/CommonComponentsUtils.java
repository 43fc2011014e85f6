/*
 * Singleton facade that hands log level, live-certificate choice and tile-to-bitmap conversion to
 * native code. Each public method passes its arguments unchanged to a matching native method.
 */
package com.pelvaro.commoncomponents.jni;

import android.graphics.Bitmap;

final public class CommonComponentsUtils
{
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this one object.
	 */
	static private CommonComponentsUtils _instance = new CommonComponentsUtils();

	static public CommonComponentsUtils getInstance(){
		return _instance;
	}

	public void initialize(String jniLibName) {
	}
	
	public void useLiveCertificate(boolean bUseLiveCert)
	{
		_useLiveCert(bUseLiveCert);
	}

	public void setLogLevel(int logLevel)
	{
		_setLogLevel(logLevel);
	}

	/**
	 * Returns nothing; the converted result goes into outputBitmap, which the caller must supply.
	 */
	public void convertToBitmap(int tileW, int tileH, int destTileW, byte [] ArrayData, Bitmap outputBitmap)
	{
		_convertToBitmap(tileW, tileH, destTileW, ArrayData, outputBitmap);
	}

	protected native void _setLogLevel(int logLevel);
	private native void _convertToBitmap(int tileW, int tileH, int destTileW, byte [] ArrayData, Bitmap outputBitmap);

    protected native void _initJNI(String jniLibName);
	protected native void _useLiveCert(boolean bUseLiveCert);
}
