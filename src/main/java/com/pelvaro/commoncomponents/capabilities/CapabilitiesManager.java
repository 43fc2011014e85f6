/*
 * Keeps a map from participant id to CapabilitiesData in step with the shared setting named
 * MachineSupports. The constructor registers this object as the listener for that key. Each
 * incoming per-participant value replaces that participant's entry and is re-emitted as a
 * capabilitiesUpdated event. The local participant's entry is stored by setMyCapabilities and
 * pushed out by publish, which sends the container stored under the session's current participant
 * id. dispose removes the listener.
 */
package com.pelvaro.commoncomponents.capabilities;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.concurrent.ConcurrentHashMap;

public class CapabilitiesManager implements ISharedSettingsListener {

    /**
     * Shared-settings key under which each participant's capability container is published and
     * received.
     */
    public static final String SUPPORTS = "MachineSupports";

    public EventEmitter _emitter = new EventEmitter();
    private IMSession _session;
    private ISharedSettingsMgr _sharedSettingsManager;

    /**
     * Keyed by session participant id; handleSetting and setMyCapabilities replace whole entries.
     */
    private ConcurrentHashMap<Integer, CapabilitiesData> _capabilitiesMap;

    public CapabilitiesManager(IMSession session, ISharedSettingsMgr sharedSettingsManager) {
        this._session = session;
        this._sharedSettingsManager = sharedSettingsManager;
        _capabilitiesMap = new ConcurrentHashMap<Integer, CapabilitiesData>();
        addListener();
    }

    private void addListener() {
        try {
            // A registration failure aborts construction with a RuntimeException, so no manager is
            // built without its listener.
            this._sharedSettingsManager.addListener(SUPPORTS, this);
        } catch (Exception e) {
            Log.error("Capabilities: failed to add SharedSettings Listener");
            throw new RuntimeException(e);
        }
    }

    /**
     * 
     * @throws ApiException
     *             Throws out of session
     */
    public void publish() throws ApiException {
        try {
            // The local entry must already be stored through setMyCapabilities; any failure,
            // including a missing entry or a session error, is logged and rethrown as
            // ApiException.
            int participantID = this._session.getParticipantId();
            synchronized (this) {
                this._sharedSettingsManager.updateSetting(SUPPORTS, participantID, _capabilitiesMap
                        .get(participantID).getCapabilities());
            }
        } catch (Exception e) {
            Log.error("Error: Capabilities could not be published", e);
            throw new ApiException("Cannot publish capabilities outside of a session" + e);
        }
    }

    /**
     * Fires capabilitiesUpdated with the participant id and that participant's container; the
     * participant must already have an entry in the map.
     */
    public void emitEvent(int participantId) {
        _emitter.trigger("capabilitiesUpdated", participantId,
                _capabilitiesMap.get(participantId).getCapabilities());
    }

    @Override
    public void handleSetting(String key, int participantId, ECContainer value) {
        // Each received value replaces the stored entry with a new CapabilitiesData around the
        // received container, so flags absent from it read as supported.
        _capabilitiesMap.put(participantId, new CapabilitiesData(value));
        emitEvent(participantId);
    }

    @Override
    public void handleGlobalSetting(String key, ECContainer value) {
    }

    public IMyCapabilities getMyCapabilities() {
        // When nothing is stored for the current id, a new all-true CapabilitiesData is returned
        // without being put in the map; changes to it reach the map only after it is passed to
        // setMyCapabilities.
        int myId = this._session.getParticipantId();
        if (_capabilitiesMap.containsKey(myId)) {
            return _capabilitiesMap.get(myId);
        } else {
            return new CapabilitiesData();
        }
    }

    public void setMyCapabilities(IMyCapabilities capabilities) {
        int myId = this._session.getParticipantId();
        // The cast requires a CapabilitiesData, and any other IMyCapabilities implementation
        // throws ClassCastException. Storing does not publish; publish must be called afterwards
        // to share the entry.
        CapabilitiesData cap = (CapabilitiesData) capabilities;
        _capabilitiesMap.put(myId, cap);
    }

    /**
     * Gets the capabilities for given participantId
     * 
     * @param participantId
     * @return null if either participant is not present or no settings were
     *         published for that participant, valid ICapabilitiesData otherwise
     */
    public ICapabilitiesData getCapabilitiesForParticipant(int participantId) {
        return _capabilitiesMap.containsKey(participantId) ? _capabilitiesMap.get(participantId)
                : null;
    }

    /**
     * Atomic enough, still suggest to avoid this way to
     * access capabilities.
     * Try to use getCapabilitiesForParticipant instead
     * 
     * @return All for now
     */
    public synchronized ConcurrentHashMap<Integer, CapabilitiesData> getAllCapabilities() {
        // Returns the live map, not a copy, so callers see later updates and any change they make
        // alters this manager's state.
        return _capabilitiesMap;
    }

    public void dispose() {
        try {
            // Removal errors are logged and swallowed rather than thrown.
            this._sharedSettingsManager.removeListener(SUPPORTS);
        } catch (Exception e) {
            Log.error("Failed to dispose CapabilitiesManager" + e);
        }
    }
}
