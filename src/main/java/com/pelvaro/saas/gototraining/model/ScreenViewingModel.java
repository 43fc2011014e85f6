/*
 * Holds a single flag for whether screen viewing is on, which is off until set.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IScreenViewingModel;

public class ScreenViewingModel implements IScreenViewingModel {

  private boolean isScreenViewingOn = false;

  @Override
  public void setIsScreenViewingOn(boolean isScreenViewingOn) {
    this.isScreenViewingOn = isScreenViewingOn;
  }

  @Override
  public boolean isScreenViewingOn() {
    return isScreenViewingOn;
  }
}
