/*
 * Holds the handout count after and before the change plus a first-update flag, all set once in
 * the constructor.
 */
package com.pelvaro.saas.gototraining.event.session;

/**
 * Event fired when the number of session handouts changed.
 */
public class HandoutsUpdatedEvent {
    private int numHandouts;
    private int previousNumHandouts;
    private boolean isFirstUpdate;

    /**
     * The argument order is new count, then previous count. For example, (5, 3, false) reads as
     * the handouts growing from 3 to 5.
     */
    public HandoutsUpdatedEvent(int numHandouts, int previousNumHandouts, boolean isFirstUpdate) {
        this.numHandouts = numHandouts;
        this.previousNumHandouts = previousNumHandouts;
        this.isFirstUpdate = isFirstUpdate;
    }

    public int getNumberOfHandouts() {
        return numHandouts;
    }

    public int getPreviousNumberOfHandouts() {
        return previousNumHandouts;
    }

    public boolean isFirstUpdate() {
        return this.isFirstUpdate;
    }
}
