/*
 * Event object wrapping one IWebinarInfo from the model layer, set in the constructor with no way
 * to change it afterwards.
 */
package com.pelvaro.saas.gototraining.event.join;

import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;

public class WebinarInfoReceivedEvent {
    private IWebinarInfo webinarInfo;

    public WebinarInfoReceivedEvent(IWebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
    }

    public IWebinarInfo getWebinarInfo() {
        return webinarInfo;
    }
}
