package com.pelvaro.saas.gototraining.event.pre_session;

import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;

import java.util.List;

public class PanelistsReceivedEvent {
    private List<PanelistDetails> panelistList;

    public PanelistsReceivedEvent(List<PanelistDetails> panelistList) {
        this.panelistList = panelistList;
    }

    public List<PanelistDetails> getPanelistList() {
        return panelistList;
    }
}
