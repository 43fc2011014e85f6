/*
 * Publishes and receives raise-hand state through two shared settings: a global "AllCanRaiseHand"
 * boolean and a per-participant "RaisedHand" integer. raiseHand and setAllCanRaiseHand write those
 * settings. Incoming updates arrive through handleGlobalSetting and handleSetting, which re-emit
 * them on the emitter as "canRaiseHand" and "receiveToggleHand". Construction registers both
 * listeners and rethrows failures unchecked; dispose removes them and only logs errors.
 */
package com.pelvaro.commoncomponents.handraise;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class RaiseHandManager implements IRaiseHandManager {
    private static final String ALL_CAN_RAISE_HAND = "AllCanRaiseHand";
    private static final String RAISEDHAND = "RaisedHand";

    private ISharedSettingsMgr _sharedSettingsMgr;
    private IMSession _session;

    public final EventEmitter _emitter;

    public RaiseHandManager(
            final IMSession session,
            final ISharedSettingsMgr sharedSettingsMgr) {
        _session = session;
        _sharedSettingsMgr = sharedSettingsMgr;
        _emitter = new EventEmitter();

        try {
            _sharedSettingsMgr.addListener(ALL_CAN_RAISE_HAND, this);
            _sharedSettingsMgr.addListener(RAISEDHAND, this);
        } catch (Exception ex) {
            Log.error("failed to add shared settings listeners");
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void handleGlobalSetting(String name, ECContainer ecContainer) {
        // The boolean is read before the name is checked, so it is read for every global setting
        // this listener is handed.
        boolean canRaiseHand = ecContainer.getBool("Value");

        if (name.equals(ALL_CAN_RAISE_HAND)) {

            _emitter.trigger("canRaiseHand", canRaiseHand);
        }
    }

    @Override
    public synchronized void handleSetting(String name, int participantId, ECContainer ecContainer) {
        // Updates for other participants are dropped, so only the local participant's own hand
        // state is emitted.
        if (participantId != _session.getParticipantId()) { return; }

        // Any nonzero value counts as raised, including the seconds value raiseHand writes; 0
        // means lowered.
        boolean raiseHand = ecContainer.getInt("Value") != 0;

        if (name.equals(RAISEDHAND)) {
            _emitter.trigger("receiveToggleHand", participantId, raiseHand);
        }
    }

    @Override
    public void raiseHand(boolean handRaised) {
        try {
            ECContainer ecContainer = new ECContainer();
            // Raising stores the current time in whole seconds, for example 5,000 ms becomes 5;
            // lowering stores 0. Receivers only test for nonzero.
            ecContainer.setInt("Value", handRaised ? (int)(System.currentTimeMillis() / 1000L) : 0);

            int myParticipantId = _session.getParticipantId();
            // The setting is written under the local participant id, which is the id handleSetting
            // filters on when the update comes back.
            _sharedSettingsMgr.updateSetting(RAISEDHAND, myParticipantId, ecContainer);
        } catch (Exception e) {
            Log.error("Error publishing hand raise shared setting", e);
        }
    }

    @Override
    public void setAllCanRaiseHand(boolean allCanRaiseHand) {
        try {
            ECContainer ecContainer = new ECContainer();
            ecContainer.setBool("Value", allCanRaiseHand);

            _sharedSettingsMgr.updateGlobalSetting(ALL_CAN_RAISE_HAND, ecContainer);
        } catch (Exception e) {
            Log.error("Error publishing allCanRaiseHand shared setting", e);
        }
    }

    @Override
    public void dispose() {
        try {
            _sharedSettingsMgr.removeListener(ALL_CAN_RAISE_HAND);
            _sharedSettingsMgr.removeListener(RAISEDHAND);
        } catch (Exception e) {
            Log.error("Failed to dispose RaiseHandManager." + e);
        }
    }

    @Override
    public EventEmitter getEmitter() {
        return _emitter;
    }
}
