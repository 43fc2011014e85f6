/*
 * Lets callers read, replace and publish this participant's capabilities, and query every
 * participant's capabilities, through a CapabilitiesManager. The manager's emitter field is reused
 * so subscribers hear the manager's events, such as the capabilitiesUpdated name declared in
 * ICapabilities.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.capabilities.CapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.CapabilitiesManager;
import com.pelvaro.commoncomponents.capabilities.ICapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.IMyCapabilities;

import java.util.concurrent.ConcurrentHashMap;

public class Capabilities extends EventSubscriber implements ICapabilities {

    private CapabilitiesManager _capabilitiesMgr;

    public Capabilities(CapabilitiesManager capabilitiesMgr) {
        _capabilitiesMgr = capabilitiesMgr;
        // Reads the manager's emitter field directly, so on/off registrations land on the emitter
        // the manager itself uses.
        _emitter = _capabilitiesMgr._emitter;
    }

    @Override
    public void publish() throws ApiException {
        // Any ApiException raised by the manager propagates to the caller unchanged.
        _capabilitiesMgr.publish();
    }

    @Override
    public IMyCapabilities getMyCapabilities() {
        return _capabilitiesMgr.getMyCapabilities();
    }

    @Override
    public void setMyCapabilities(IMyCapabilities iMyCapabilities) {
        _capabilitiesMgr.setMyCapabilities(iMyCapabilities);
    }

    @Override
    public ConcurrentHashMap<Integer, CapabilitiesData> getAllCapabilities() {
        return _capabilitiesMgr.getAllCapabilities();
    }

    @Override
    public ICapabilitiesData getCapabilitiesForParticipant(int participantId) {
        return _capabilitiesMgr.getCapabilitiesForParticipant(participantId);
    }
}
