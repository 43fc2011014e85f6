/*
 * Contract for turning session, audio and video info into an ISession; implementations may report
 * failure with ApiException instead of returning a session.
 */
package com.pelvaro.saas.gototraining.factory.api;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;

public interface ISessionFactory {
    ISession createSession(ISessionInfo sessionInfo, IAudioInfo audioInfo, IVideoInfo videoInfo) throws ApiException;
}
