package com.pelvaro.saas.gototraining.event.pre_session;

public class UpdateWebinarSuccessfulEvent {
    private String webinarKey;

    public UpdateWebinarSuccessfulEvent(String webinarKey) {
        this.webinarKey = webinarKey;
    }

    public String getWebinarKey() {
        return webinarKey;
    }
}
