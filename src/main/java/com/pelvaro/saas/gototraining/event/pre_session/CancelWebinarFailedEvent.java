package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class CancelWebinarFailedEvent {
    private IOutOfSessionController.CancelWebinarFailureReason failureReason;

    public CancelWebinarFailedEvent(IOutOfSessionController.CancelWebinarFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.CancelWebinarFailureReason getFailureReason() {
        return failureReason;
    }
}
