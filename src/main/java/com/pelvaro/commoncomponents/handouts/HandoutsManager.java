/*
 * Tracks whether handouts are available by listening to one global shared setting whose integer
 * "Value" is the handout count. The constructor registers the listener and rethrows any
 * registration failure as a RuntimeException. handleGlobalSetting updates the availability flag
 * and emits "handoutsUpdated" with the count. dispose clears the flag and unregisters the
 * listener, logging rather than throwing on failure.
 */
package com.pelvaro.commoncomponents.handouts;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class HandoutsManager implements ISharedSettingsListener {
    /**
     * The same string serves as the shared setting name to listen to, the name matched in
     * handleGlobalSetting, and the key passed to removeListener.
     */
    public static final String HANDOUTS_UPDATED_EVENT = "G2WHandoutsUpdated";

    private ISharedSettingsMgr _sharedSettingsMgr;
    private boolean _handoutsAvailable = false;

    public final EventEmitter _emitter = new EventEmitter();

    public HandoutsManager(final ISharedSettingsMgr sharedSettingsMgr) {
        _sharedSettingsMgr = sharedSettingsMgr;

        try {
            _sharedSettingsMgr.addListener(HANDOUTS_UPDATED_EVENT, this);
        } catch (Exception ex) {
            Log.error("HandoutsManager :: failed to add shared settings listener");
            throw new RuntimeException(ex);
        }
    }

    public boolean areHandoutsAvailable() {
        return _handoutsAvailable;
    }

    public void dispose() {
        try {
            _handoutsAvailable = false;
            _sharedSettingsMgr.removeListener(HANDOUTS_UPDATED_EVENT);
        } catch (Exception e) {
            Log.error("Failed to dispose Handouts Manager." + e);
        }
    }

    /**
     * Per-participant settings are ignored; only the global setting carries the count.
     */
    @Override
    public void handleSetting(String name, int participantId, ECContainer ecContainer) {
    }

    @Override
    public void handleGlobalSetting(String name, ECContainer ecContainer) {
        if(HANDOUTS_UPDATED_EVENT.equals(name)) {
            int numHandouts = ecContainer.getInt("Value");
            // A count of 3 makes handouts available; 0 or any negative count makes them
            // unavailable.
            _handoutsAvailable = numHandouts > 0;

            _emitter.trigger("handoutsUpdated", numHandouts);
        }
    }
}
