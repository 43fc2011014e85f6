package com.pelvaro.saas.gototraining.event.pre_session;

public class CreateWebinarSuccessfulEvent {
    private String webinarKey;

    public CreateWebinarSuccessfulEvent(String webinarKey) {
        this.webinarKey = webinarKey;
    }

    public String getWebinarKey() {
        return webinarKey;
    }
}
