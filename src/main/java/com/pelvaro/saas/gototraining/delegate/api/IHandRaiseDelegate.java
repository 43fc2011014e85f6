package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This is the handraise delegate.
 */
public interface IHandRaiseDelegate extends ISessionFeatureDelegate {

	/**
	 * Submits a handraise request.
	 *
	 * @param raiseHand Whether to raise the hand or lower the hand
	 */
	void raiseHand(boolean raiseHand);

}
