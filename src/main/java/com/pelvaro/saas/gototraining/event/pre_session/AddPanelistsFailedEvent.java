package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class AddPanelistsFailedEvent {
    private IOutOfSessionController.AddPanelistFailureReason failureReason;

    public AddPanelistsFailedEvent(IOutOfSessionController.AddPanelistFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.AddPanelistFailureReason getFailureReason() {
        return failureReason;
    }
}
