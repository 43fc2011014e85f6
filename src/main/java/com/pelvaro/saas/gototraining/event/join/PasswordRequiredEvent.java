/*
 * Marker event without fields; receiving an instance is the whole signal.
 */
package com.pelvaro.saas.gototraining.event.join;

public class PasswordRequiredEvent {
    public PasswordRequiredEvent() {
    }
}
