package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class AddWebinarToSeriesFailedEvent {
    private IOutOfSessionController.AddWebinarToSeriesFailureReason failureReason;

    public AddWebinarToSeriesFailedEvent(IOutOfSessionController.AddWebinarToSeriesFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IOutOfSessionController.AddWebinarToSeriesFailureReason getFailureReason() {
        return failureReason;
    }
}
