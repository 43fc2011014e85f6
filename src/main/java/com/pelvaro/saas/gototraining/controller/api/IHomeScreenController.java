package com.pelvaro.saas.gototraining.controller.api;

/**
 * Public interface for controlling home screen events.
 */
public interface IHomeScreenController {

    /**
     * Get the registration Url for the webinar keyId
     * @param keyId The keyId for the webinar registration URL
     * @return the registration URL
     */
    String getRegistrationUrl(String keyId);

}
