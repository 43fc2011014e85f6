package com.pelvaro.saas.gototraining.delegate.api;

import com.pelvaro.saas.gototraining.model.api.ISessionModel;

/**
 * This interface provides access to the implementation of the session feature
 */
public interface ISessionDelegate extends ISessionFeatureDelegate {

	/**
	 * Leaves the current session and passes on why it was left.
	 */
	public void leaveSession(ISessionModel.LeaveReason reason);
}
