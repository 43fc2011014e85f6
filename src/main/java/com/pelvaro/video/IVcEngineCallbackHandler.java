/*
 * Receives connect and disconnect completion status, and reconnect failures with an error code.
 */
package com.pelvaro.video;

public interface IVcEngineCallbackHandler {
	void connectCompleted(boolean status);
	
	void disconnectCompleted(boolean status);
	
	void sessionReconnectFailed(int errorCode);
}
