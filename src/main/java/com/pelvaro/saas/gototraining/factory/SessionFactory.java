/*
 * Wraps the session, audio and video info in a new Session on every call, so callers get a
 * distinct ISession each time rather than a shared one.
 */
package com.pelvaro.saas.gototraining.factory;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.Session;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;
import com.pelvaro.saas.gototraining.factory.api.ISessionFactory;

public class SessionFactory implements ISessionFactory {
    @Override
    public ISession createSession(ISessionInfo sessionInfo, IAudioInfo audioInfo, IVideoInfo videoInfo) {
        return new Session(sessionInfo, audioInfo, videoInfo);
    }
}
