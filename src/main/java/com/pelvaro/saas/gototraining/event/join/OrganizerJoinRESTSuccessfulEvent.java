/*
 * Marker event with no data; its class alone tells listeners the outcome.
 */
package com.pelvaro.saas.gototraining.event.join;

public class OrganizerJoinRESTSuccessfulEvent {
    public OrganizerJoinRESTSuccessfulEvent() {
    }
}
