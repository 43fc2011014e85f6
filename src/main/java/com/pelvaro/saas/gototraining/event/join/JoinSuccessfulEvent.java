/*
 * Event object handing the joined ISession to listeners; the constructor stores the reference as
 * given, without a null check.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.commoncomponents.api.ISession;

public class JoinSuccessfulEvent {
    private ISession session;

    public JoinSuccessfulEvent(ISession session) {
        this.session = session;
    }

    public ISession getSession() {
        return session;
    }
}
