package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class CreateWebinarFailedEvent {
    private IOutOfSessionController.CreateWebinarFailureReason failureReason;

    public CreateWebinarFailedEvent(IOutOfSessionController.CreateWebinarFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.CreateWebinarFailureReason getFailureReason() {
        return failureReason;
    }
}
