package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This interface provides access to the implementation of the attentiveness reporting feature
 */
public interface IAttentivenessDelegate extends ISessionFeatureDelegate {
	/**
	 * Call this method at the time the user first becomes idle (i.e., transition from attentive to inattentive state)
	 */
	void setInattentive();

	/**
	 * Call this method at the time the user first is no longer idle (i.e., transition from inattentive to attentive state)
	 */
	void setAttentive();

	/**
	 * @return Attentiveness percentage during this session computed at the current time
	 */
	public float getCurrentAttentivenessPercentage();

	/**
	 * Sends the initial attentiveness state to listeners. MUST be called after all delegates are ready to communicate with each other
	 */
	@Override
	public void setup();
}
