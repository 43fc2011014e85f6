package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;

public class DeleteStaffMemberFailedEvent {
    private IStaffMemberDetails.Role role;
    private IOutOfSessionController.FailureReason failureReason;

    public DeleteStaffMemberFailedEvent(IStaffMemberDetails.Role role, IOutOfSessionController.FailureReason failureReason) {
        this.role = role;
        this.failureReason = failureReason;
    }

    public IStaffMemberDetails.Role getRole() {
        return role;
    }

    public IOutOfSessionController.FailureReason getFailureReason() {
        return failureReason;
    }
}
