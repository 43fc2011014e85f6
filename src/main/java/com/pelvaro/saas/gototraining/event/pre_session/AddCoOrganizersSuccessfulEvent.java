package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.CoOrganizerDetails;

import java.util.List;

public class AddCoOrganizersSuccessfulEvent {
    private List<CoOrganizerDetails> coOrganizerList;

    public AddCoOrganizersSuccessfulEvent(List<CoOrganizerDetails> coOrganizerList) {
        this.coOrganizerList = coOrganizerList;
    }

    public List<CoOrganizerDetails> getCoOrganizerList() {
        return coOrganizerList;
    }
}
