/*
 * Event object carrying one join failure reason from IJoinBinder.IJoinState. The field is
 * package-private, so classes in this package can also read it directly.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.saas.gototraining.service.api.IJoinBinder;

public class JoinFailedEvent {
    IJoinBinder.IJoinState.FailureReason failureReason;

    public JoinFailedEvent(IJoinBinder.IJoinState.FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IJoinBinder.IJoinState.FailureReason getFailureReason() {
        return failureReason;
    }
}
