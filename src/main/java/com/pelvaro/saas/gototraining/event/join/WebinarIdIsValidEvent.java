/*
 * Event object carrying the webinar id string, stored as passed and returned unchanged.
 */
package com.pelvaro.saas.gototraining.event.join;

public class WebinarIdIsValidEvent {
    private String webinarId;

    public WebinarIdIsValidEvent(String webinarId) {
        this.webinarId = webinarId;
    }

    public String getWebinarId() {
        return webinarId;
    }
}
