/*
 * Holds whether screen capture is possible and whether it is running. The two values are set
 * independently, and nothing here ties the capturing flag to the ability.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;

public class ScreenCaptureModel implements IScreenCaptureModel {

  /**
   * Stays UNKNOWN until setScreenCaptureAbility supplies a value.
   */
  private ScreenCaptureAbility screenCaptureAbility = ScreenCaptureAbility.UNKNOWN;
  private boolean isCapturing = false;

  @Override
  public void setScreenCaptureAbility(ScreenCaptureAbility screenCaptureAbility) {
    this.screenCaptureAbility = screenCaptureAbility;
  }

  @Override
  public ScreenCaptureAbility getScreenCaptureAbility() {
    return screenCaptureAbility;
  }

  @Override
  public void setIsCapturing(boolean isCapturing) {
    this.isCapturing = isCapturing;
  }

  @Override
  public boolean isCapturing() {
    return isCapturing;
  }
}
