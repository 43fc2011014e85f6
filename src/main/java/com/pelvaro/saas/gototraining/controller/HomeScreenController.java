/*
 * Builds a webinar registration URL from a format string and the webinar service URL given at
 * construction.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.saas.gototraining.controller.api.IHomeScreenController;

public class HomeScreenController implements IHomeScreenController {

  private String registrationUrlFormat;
  private String webinarServiceUrl;

  public HomeScreenController(String registrationUrlFormat, String webinarServiceUrl) {
    this.registrationUrlFormat = registrationUrlFormat;
    this.webinarServiceUrl = webinarServiceUrl;
  }

  @Override
  public String getRegistrationUrl(String webinarNumber) {
    // The format must take the service URL, then the number; hyphens are stripped first, so
    // 123-456-789 becomes 123456789.
    return String.format(this.registrationUrlFormat, this.webinarServiceUrl, webinarNumber.replaceAll("-", "").trim());
  }

}
