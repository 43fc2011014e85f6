package com.pelvaro.saas.gototraining.delegate.api;

import com.pelvaro.saas.gototraining.model.SentChatMessage;

/**
 * This is the chat delegate.  Callbacks from {@link IChatSerialEventListener} will not be received until after {@link IChatDelegate#setup} is called
 */
public interface IChatDelegate extends ISessionFeatureDelegate {

	/**
	 * Sends one message; listener callbacks only begin after setup has been called.
	 */
	public void sendChatMessage(SentChatMessage chatMessage);

	public void onMessagesRead();
}
