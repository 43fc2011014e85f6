/*
 * Contract for screen capture: whether capturing is on, and device support reported as UNKNOWN,
 * UNSUPPORTED or SUPPORTED.
 */
package com.pelvaro.saas.gototraining.model.api;

public interface IScreenCaptureModel {
    enum ScreenCaptureAbility {
        UNKNOWN,
        UNSUPPORTED,
        SUPPORTED
    }

    boolean isCapturing();

    void setIsCapturing(boolean isCapturing);

    ScreenCaptureAbility getScreenCaptureAbility();

    void setScreenCaptureAbility(ScreenCaptureAbility screenCaptureAbility);
}
