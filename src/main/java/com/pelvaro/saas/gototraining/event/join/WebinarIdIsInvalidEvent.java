/*
 * Event object carrying the IOutOfSessionController.FailureReason for a rejected webinar id. Its
 * counterpart WebinarIdIsValidEvent carries the id itself instead of a reason.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class WebinarIdIsInvalidEvent {
    private IOutOfSessionController.FailureReason failureReason;

    public WebinarIdIsInvalidEvent(IOutOfSessionController.FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.FailureReason getFailureReason() {
        return failureReason;
    }
}
