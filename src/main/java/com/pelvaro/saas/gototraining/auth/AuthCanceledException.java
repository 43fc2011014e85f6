package com.pelvaro.saas.gototraining.auth;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;

/**
 * An exception indicating that login/relogin has been canceled, and giving a reason
 */
public class AuthCanceledException extends RuntimeException {

    private IAuthController.AuthFailureReason failureReason;


    /**
     * authorizationFailed in AuthController reports this reason instead of UNKNOWN_ERROR.
     */
    public AuthCanceledException(IAuthController.AuthFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public IAuthController.AuthFailureReason getFailureReason() {
        return failureReason;
    }
}
