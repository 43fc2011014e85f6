package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This interface provides access to the implementation of the video push feature
 */
public interface IVideoPushDelegate extends ISessionFeatureDelegate {
	/**
	 * Releases what this feature holds; setup starts the feature, dispose ends it.
	 */
	void dispose();
}
