package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;

public class ResendStaffInviteSuccessfulEvent {
    private IStaffMemberDetails.Role role;

    public ResendStaffInviteSuccessfulEvent(IStaffMemberDetails.Role role) {
        this.role = role;
    }

    public IStaffMemberDetails.Role getRole() {
        return role;
    }
}
