/*
 * Marker event with no fields; its arrival is the whole message.
 */
package com.pelvaro.saas.gototraining.event.join;

public class WebinarNotInSessionEvent {
    public WebinarNotInSessionEvent() {
    }
}
