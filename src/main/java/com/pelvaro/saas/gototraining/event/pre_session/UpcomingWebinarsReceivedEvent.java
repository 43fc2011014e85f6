package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;

import java.util.ArrayList;

public class UpcomingWebinarsReceivedEvent {
    private ArrayList<WebinarDetails> webinars;
    private int limit;
    private int offset;

    public UpcomingWebinarsReceivedEvent(ArrayList<WebinarDetails> webinars, int limit, int offset) {
        this.webinars = webinars;
        this.limit = limit;
        this.offset = offset;
    }

    public ArrayList<WebinarDetails> getWebinars() {
        return webinars;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
