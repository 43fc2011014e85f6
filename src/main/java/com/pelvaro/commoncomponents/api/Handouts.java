/*
 * Forwards the handouts-available check to a HandoutsManager and shares that manager's emitter for
 * on/off subscriptions.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.handouts.HandoutsManager;

public class Handouts extends EventSubscriber implements IHandouts {
    private HandoutsManager handoutsManager;

    public Handouts(HandoutsManager handoutsManager) {
        this.handoutsManager = handoutsManager;
        _emitter = handoutsManager._emitter;
    }

    @Override
    public boolean areHandoutsAvailable() {
        return handoutsManager.areHandoutsAvailable();
    }
}
