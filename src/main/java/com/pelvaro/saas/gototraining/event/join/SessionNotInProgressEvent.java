/*
 * Marker event with no data; listeners react to its type alone.
 */
package com.pelvaro.saas.gototraining.event.join;

public class SessionNotInProgressEvent {
    public SessionNotInProgressEvent() {
    }
}
