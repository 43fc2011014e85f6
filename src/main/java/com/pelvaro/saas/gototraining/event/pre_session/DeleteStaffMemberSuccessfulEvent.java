package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;

public class DeleteStaffMemberSuccessfulEvent {
    private IStaffMemberDetails.Role role;
    private Long staffKey;

    public DeleteStaffMemberSuccessfulEvent(IStaffMemberDetails.Role role, Long staffKey) {
        this.role = role;
        this.staffKey = staffKey;
    }

    public IStaffMemberDetails.Role getRole() {
        return role;
    }

    public Long getStaffKey() {
        return staffKey;
    }
}
