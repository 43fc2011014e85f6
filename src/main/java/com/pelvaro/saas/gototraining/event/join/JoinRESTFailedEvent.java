/*
 * Carries a failure reason of the same type as JoinFailedEvent but exposes it through
 * getRESTFailureReason, so listeners tell the two events apart by class.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.saas.gototraining.service.api.IJoinBinder;

public class JoinRESTFailedEvent {
    private IJoinBinder.IJoinState.FailureReason failureReason;

    public JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IJoinBinder.IJoinState.FailureReason getRESTFailureReason() {
        return failureReason;
    }
}
