package com.pelvaro.saas.gototraining.delegate.api;

import android.graphics.Bitmap;

import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;

/**
 * This interface provides access to the implementation of the screen viewing feature
 */
public interface IScreenViewingDelegate extends ISessionFeatureDelegate {
	/**
	 * Returns screen view. Creates it in case it's not created yet.
	 * @return Container for screen view
	 */
	TensileImageView getView();
	/**
	 * Returns current bitmap of shared screen.
	 */
	Bitmap getScreenBitmap();
}
