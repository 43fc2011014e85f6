/*
 * Contract for a single flag saying whether screen viewing is on.
 */
package com.pelvaro.saas.gototraining.model.api;

public interface IScreenViewingModel {
    boolean isScreenViewingOn();

    void setIsScreenViewingOn(boolean isScreenViewingOn);
}
