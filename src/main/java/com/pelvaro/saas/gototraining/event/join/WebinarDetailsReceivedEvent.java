/*
 * Event object wrapping one IWebinarDetails from the networking data layer. It differs from
 * WebinarInfoReceivedEvent, which carries the model-layer IWebinarInfo.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

public class WebinarDetailsReceivedEvent {
    private IWebinarDetails webinarDetails;

    public WebinarDetailsReceivedEvent(IWebinarDetails webinarDetails) {
        this.webinarDetails = webinarDetails;
    }

    public IWebinarDetails getWebinarDetails() {
        return webinarDetails;
    }
}
