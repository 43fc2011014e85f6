package com.pelvaro.saas.gototraining.delegate.api;

import com.pelvaro.saas.gototraining.model.AudioOption;

/**
 * This interface provides access to the implementation of the audio feature
 *
 */
public interface IAudioDelegate extends ISessionFeatureDelegate {
	/**
	 * Connects audio using the chosen option; disconnectAudio ends that connection.
	 */
	void connectAudio(AudioOption audioOption);

	void disconnectAudio();

	void toggleMuteState();

	void dispose();
}
