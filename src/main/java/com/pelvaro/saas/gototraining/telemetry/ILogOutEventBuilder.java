package com.pelvaro.saas.gototraining.telemetry;

/**
 * Builds an event that tracks logging out
 */
public interface ILogOutEventBuilder {

	/**
	 * Run when user logged out
	 *
	 * @param tokenRevoked whether this logout was due to revoked token
	 */
	void onLoggedOut(boolean tokenRevoked);
}
