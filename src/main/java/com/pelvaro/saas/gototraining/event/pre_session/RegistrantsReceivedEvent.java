package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;

import java.util.List;

public class RegistrantsReceivedEvent {
    private List<RegistrantDetails> registrants;

    public RegistrantsReceivedEvent(List<RegistrantDetails> registrants) {
        this.registrants = registrants;
    }

    public List<RegistrantDetails> getRegistrants() {
        return registrants;
    }
}
