package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;

import java.util.List;

public class AddPanelistsSuccessfulEvent {
    private List<PanelistDetails> panelistList;

    public AddPanelistsSuccessfulEvent(List<PanelistDetails> panelistList) {
        this.panelistList = panelistList;
    }

    public List<PanelistDetails> getPanelistList() {
        return panelistList;
    }
}
