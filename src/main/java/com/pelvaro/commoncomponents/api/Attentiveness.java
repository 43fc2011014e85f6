/*
 * Passes attentiveness changes and the attentiveness data map straight through to an
 * AttentivenessManager. Unlike the emitter-backed wrappers, it offers no on/off subscription.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.attentiveness.AttentivenessManager;
import com.pelvaro.commoncomponents.attentiveness.data.IAttentivenessData;

import java.util.Map;

public class Attentiveness implements IAttentiveness {

    private AttentivenessManager _attentivenessManager;

    public Attentiveness(AttentivenessManager attentivenessManager) {
        _attentivenessManager = attentivenessManager;
        // The manager's channel is started on each construction, before any caller can set
        // attentiveness, so two wrappers on one manager call startChannel twice.
        _attentivenessManager.startChannel();
    }

    @Override
    public void setAttentive() {
        _attentivenessManager.setAttentive();
    }

    @Override
    public void setInattentive() {
        _attentivenessManager.setInattentive();
    }

    @Override
    public Map<Integer, IAttentivenessData> getAllAttentivenessData() {
        return _attentivenessManager.getAllAttentivenessData();
    }
}
