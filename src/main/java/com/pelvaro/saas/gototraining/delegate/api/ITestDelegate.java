package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This is the tests delegate.
 */
public interface ITestDelegate extends ISessionFeatureDelegate {

	/**
	 * Signals the delegate that the end of the tests should be submitted
	 */
	public void submitTest();
}
