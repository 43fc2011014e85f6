/*
 * Has no fields; the event type alone signals the promotion.
 */
package com.pelvaro.saas.gototraining.event.session;

public class PromotedToPanelistEvent {
    public PromotedToPanelistEvent() {
    }
}
