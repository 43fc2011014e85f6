package com.pelvaro.saas.gototraining.di.session;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.service.api.ISessionBinder;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;

/**
 * Provides an accessor to the modules used with session objects.
 */
public final class SessionModules {

    /**
     * Provides an accessor to the modules used with session objects.
     *
     * @param service the service that exposes the session objects
     * @return the session object modules
     */
    public static Object[] list(ISessionBinder service, ISession session, IWebinarInfo webinarInfo, JoinTimeProperties joinTimeProperties) {
        // Each call builds a fresh module around the given objects. Its singletons live in
        // whichever graph the array is added to.
        return new Object[] {
                new SessionModule(service, session, webinarInfo, joinTimeProperties),
        };
    }

    /**
     * Only the static list method is used, so the class is never instantiated.
     */
    private SessionModules() { }
}
