/*
 * Carries the reason for leaving the session as one leave-reason value, set once in the
 * constructor and read through its getter.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.api.ISessionModel;

public class LeaveSessionEvent {
    private ISessionModel.LeaveReason leaveReason;

    public LeaveSessionEvent(ISessionModel.LeaveReason leaveReason) {
        this.leaveReason = leaveReason;
    }

    public ISessionModel.LeaveReason getLeaveReason() {
        return leaveReason;
    }
}
