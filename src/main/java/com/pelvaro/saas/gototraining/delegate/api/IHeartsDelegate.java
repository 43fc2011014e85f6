package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This is the hearts delegate.
 */
public interface IHeartsDelegate extends ISessionFeatureDelegate {
	/**
	 * Sends a heart.
	 */
	public void sendHeart();

}
