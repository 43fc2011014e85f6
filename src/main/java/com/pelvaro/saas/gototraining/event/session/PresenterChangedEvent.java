/*
 * Carries no data; only its type signals a presenter change.
 */
package com.pelvaro.saas.gototraining.event.session;

public class PresenterChangedEvent {

    public PresenterChangedEvent() {
    }

}
