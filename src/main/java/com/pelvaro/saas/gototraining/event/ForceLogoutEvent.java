/*
 * Event object carrying one IAuthController.AuthFailureReason, which is set in the constructor and
 * has no setter.
 */
package com.pelvaro.saas.gototraining.event;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;

public class ForceLogoutEvent {
    private IAuthController.AuthFailureReason failureReason;

    public ForceLogoutEvent(IAuthController.AuthFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IAuthController.AuthFailureReason getFailureReason() {
        return failureReason;
    }
}
