/*
 * Carries one flag for whether the hand is raised, set at construction.
 */
package com.pelvaro.saas.gototraining.event.session;

public class HandRaiseChangedEvent {
    private boolean raised;

    public HandRaiseChangedEvent(boolean raised) {
        this.raised = raised;
    }

    public boolean isRaised() {
        return raised;
    }
}
