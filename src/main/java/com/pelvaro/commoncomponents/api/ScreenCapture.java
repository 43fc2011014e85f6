/*
 * Wraps ScreenCaptureManager for start, stop and authorization, sharing its emitter. On
 * construction it reports platform support at once by triggering either a ready or a failed event.
 */
package com.pelvaro.commoncomponents.api;

import android.content.Intent;
import android.os.Build;

import com.pelvaro.commoncomponents.screencapture.ScreenCaptureManager;

public class ScreenCapture extends EventSubscriber implements IScreenCapture {

	private ScreenCaptureManager _screenCaptureManager;
	
	public ScreenCapture(ScreenCaptureManager screenCaptureManager) {
		_screenCaptureManager = screenCaptureManager;
		this._emitter = _screenCaptureManager._emitter;
		
		// The support check runs once per construction, and its result is announced as an event,
		// not returned.
		if (isSupported()) {
			_emitter.trigger("screenCaptureReady");
		} else {
			_emitter.trigger("screenCaptureFailed");
		}
		
	}
	
	@Override
	public void start() throws ApiException {
		_screenCaptureManager.start();
	}

	@Override
	public void stop() {
		_screenCaptureManager.stop();
	}

	@Override
	public boolean isAuthorized() {
		return _screenCaptureManager.isAuthorized();
	}

	@Override
	public void authorize(int resultCode, Intent data) {
		// The result code and Intent are passed through unchanged for the manager to record
		// authorization.
		_screenCaptureManager.authorize(resultCode, data);
	}
	
	public static boolean isSupported() {
		// Support means running on Android API level 21 (Lollipop) or newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
