/*
 * Lets callers check whether a join is running and start one.
 */
package com.pelvaro.saas.gototraining.service.api;

public interface IJoinStatusBinder {
	boolean isJoinInProgress();
	void joinSession();
}
