package com.pelvaro.saas.gototraining.delegate.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * This interface provides access to the implementation of the share feature
 */
public interface IShareDelegate extends ISessionFeatureDelegate {
	/**
	 * @return Whether the share feature is enabled
	 */
	boolean isShareEnabled();

	/**
	 * @return The share message
	 */
	String getShareMessage();

	/***
	 * Sets the share message
	 *
	 * @param shareMessage The text to be shared
	 */
	void setShareMessage(String shareMessage);

	/**
	 * @return An intent to launch the share activity
	 */
	Intent createShareIntent();

	/**
	 * @param ctx   Context
	 * @param image Bitmap to be shared (optional)
	 * @return An intent to launch the share activity with text and image
	 */
	Intent createShareIntent(Context ctx, Bitmap image);

	/**
	 * @param shouldSetEnabled When true, enables sharing. When false, disables sharing.
	 */
	void setCanShareWebinar(boolean shouldSetEnabled);
}
