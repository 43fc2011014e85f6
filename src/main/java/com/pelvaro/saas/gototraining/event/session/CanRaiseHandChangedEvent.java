/*
 * Carries one flag saying whether raising a hand is now allowed, fixed at construction.
 */
package com.pelvaro.saas.gototraining.event.session;

public class CanRaiseHandChangedEvent {
    private boolean canRaiseHand;

    public CanRaiseHandChangedEvent(boolean canRaiseHand) {
        this.canRaiseHand = canRaiseHand;
    }

    public boolean canRaiseHand() {
        return canRaiseHand;
    }
}
