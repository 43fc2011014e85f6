/*
 * Holds one participant's capability flags as boolean members of an ECContainer, keyed by each
 * Capability's text, and answers support queries from it. The protected no-argument constructor
 * fills every listed capability with true. The public constructor wraps a container received from
 * elsewhere and adds no defaults. Reads treat any key that is absent, or not stored as a boolean,
 * as supported, so a wrapped container that lacks a flag still reports it as available.
 */
package com.pelvaro.commoncomponents.capabilities;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;

/**
 * Represents capabilities of some specific machine/participant
 * Be aware that provided ECContainer can be published to shared settings
 */
public class CapabilitiesData implements ICapabilitiesData, IMyCapabilities {

    public EventEmitter _emitter = new EventEmitter();

    /**
     * Publishable part
     */
    protected ECContainer _capabilities;

    /**
     * Builds the local participant's starting set: a fresh container with all fifteen capabilities
     * switched on.
     */
    protected CapabilitiesData() {
        _capabilities = new ECContainer();
        setDefaultCapabilities();
    }

    /**
     * The given container becomes the live store, so later setSupports calls write into that same
     * object.
     */
    public CapabilitiesData(ECContainer capabilities) {
        _capabilities = capabilities;
    }

    private void setDefaultCapabilities() {
        set(Capability.ORGANIZER, true);
        set(Capability.PRESENTER, true);
        set(Capability.CHAT, true);
        set(Capability.TALK, true);
        set(Capability.POLL, true);
        set(Capability.RAISEDHAND, true);
        set(Capability.VIEWATTENDEELIST, true);

        set(Capability.QANDA, true);
        set(Capability.PRESENTERANNOTATION, true);
        set(Capability.ATTENDEEANNOTATION, true);
        set(Capability.APPROVAL, true);

        set(Capability.ATTENTIVENESS, true);

        set(Capability.SCREENEPOCH, true);
        set(Capability.REPORTING, true);
        set(Capability.MOUSEKEYBOARDCONTROL, true);
    }

    /**
     * Returns the backing container itself, which is the object that CapabilitiesManager publishes
     * and emits.
     */
    public ECContainer getCapabilities() {
        return _capabilities;
    }

    /*
     * A capability that was never set as a boolean counts as supported.
     */
    private synchronized boolean get(Capability capability) {
        boolean result;
        // A missing key or a non-boolean value yields true; e.g. a container holding only
        // MachineSupportsChat=false reports CHAT unsupported and every other capability supported.
        if (!"boolean".equals(this._capabilities.getMemberType(capability.toString()))) {
            result = true;
        } else {
            result = this._capabilities.getBool(capability.toString());
        }

        return result;
    }

    @Override
    public void setSupports(Capability capability, boolean value) {
        set(capability, value);
    }

    private synchronized void set(Capability capability, boolean value) {
        this._capabilities.setBool(capability.toString(), value);
    }

    @Override
    public boolean doesSupport(Capability capability) {
        return get(capability);
    }
}
