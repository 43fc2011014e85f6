/*
 * Exposes leaving the session with a reason, the network connection state, an Android Context and
 * injection.
 */
package com.pelvaro.saas.gototraining.service.api;

import android.content.Context;

import com.pelvaro.saas.gototraining.model.api.ISessionModel;

public interface ISessionBinder {
	void leaveSession(ISessionModel.LeaveReason reason);

	ISessionModel.NetworkConnectionState getNetworkConnectionState();

	Context getContext();

	void inject(Object obj);
}
