/*
 * Holds a video push state string and an app URL, fixed at construction and exposed through
 * getters only.
 */
package com.pelvaro.saas.gototraining.model;

public class VideoPushInfo {

  private String state;
  private String appUrl;

  public VideoPushInfo(String state, String appUrl) {
    this.state = state;
    this.appUrl = appUrl;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public String getState() {
    return state;
  }
}
