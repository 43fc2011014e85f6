package com.pelvaro.saas.gototraining.delegate.api;

import android.content.Intent;

/**
 * This interface provides access to the implementation of the screen capture feature
 */
public interface IScreenCaptureDelegate extends ISessionFeatureDelegate {
	/**
	 * Where a capture start came from: the on-screen button or a notification.
	 */
	enum ScreenCaptureStartMethod {
		BUTTON,
		NOTIFICATION
	}

	boolean isAuthorized();

	void authorize(int resultCode, Intent data);

	void startScreenCapture();

	void stopScreenCapture();
}
