package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class UpdateWebinarFailedEvent {
    private IOutOfSessionController.UpdateWebinarFailureReason failureReason;

    public UpdateWebinarFailedEvent(IOutOfSessionController.UpdateWebinarFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.UpdateWebinarFailureReason getFailureReason() {
        return failureReason;
    }
}
