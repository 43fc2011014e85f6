package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;

public class AddCoOrganizersFailedEvent {
    private boolean external;
    private IOutOfSessionController.AddCoOrganizerFailureReason failureReason;

    public AddCoOrganizersFailedEvent(boolean external, IOutOfSessionController.AddCoOrganizerFailureReason failureReason) {
        this.external = external;
        this.failureReason = failureReason;
    }

    public boolean isExternal() {
        return external;
    }

    public IOutOfSessionController.AddCoOrganizerFailureReason getFailureReason() {
        return failureReason;
    }
}
