/*
 * One callback that receives the connected session, its webinar info, and the timing gathered in
 * JoinTimeProperties.
 */
package com.pelvaro.saas.gototraining.service.api;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;

public interface ISessionJoinBinder {
	void onSessionConnected(ISession mcsSession, IWebinarInfo webinarInfo, JoinTimeProperties joinTimeProperties);
}
