/*
 * Tracks whether the participant's hand is raised and whether raising it is allowed, both false at
 * start. Every accessor synchronizes on the instance, so reads and writes from different threads
 * see each other's latest value.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IHandRaiseModel;

public class HandRaiseModel implements IHandRaiseModel {

    // indicates that the hand is currently raised
    private boolean handRaised;
    private boolean canRaiseHand;

    /**
     * @inheritDoc
     */
    @Override
    public synchronized boolean isHandRaised() {

        return handRaised;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized void setHandRaised(boolean handRaised) {

        this.handRaised = handRaised;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized boolean canRaiseHand() {

        return canRaiseHand;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized void setCanRaiseHand(boolean canRaiseHand) {

        this.canRaiseHand = canRaiseHand;
    }
}
