/*
 * Carries the network connection state reported by a change, set in the constructor. No earlier
 * state is kept, so readers see only the new one.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.api.ISessionModel;

public class NetworkConnectionChangedEvent {
    private ISessionModel.NetworkConnectionState networkConnectionState;

    public NetworkConnectionChangedEvent(
            ISessionModel.NetworkConnectionState networkConnectionState) {
        this.networkConnectionState = networkConnectionState;
    }

    public ISessionModel.NetworkConnectionState getNetworkConnectionState() {
        return networkConnectionState;
    }
}
