/*
 * Tracks phone (PSTN) callers by connection id and gives them shared display names. A new
 * connection creates an Active caller. If this client is the ranking organizer, a delayed task on
 * the main looper names the caller with a numbered default and publishes it. Publishing writes a
 * global shared setting holding parallel lists of names and ids plus the next number. Other
 * clients receive that setting in handleGlobalSetting, which renames or adds callers. Visible
 * changes are reported as "unidentifiedCallerUpdated".
 */
package com.pelvaro.commoncomponents.participant;

import android.os.Handler;
import android.os.Looper;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.R;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class UnidentifiedCallerManager implements ISharedSettingsListener {
    private static final String UNIDENTIFIED_CALLER_EVENT = "UnidentifiedCallersData";
    private static final String CALLER_NAMES_KEY = "CallerNames";
    private static final String CALLER_IDS_KEY = "CallerIDs";
    private static final String CALLER_NUMBER_KEY = "NextNumber";
    /**
     * Wait of 2000 ms before the ranking organizer names and publishes a new caller.
     */
    private static final long PUBLISH_CALLER_DELAY = TimeUnit.SECONDS.toMillis(2);
    public EventEmitter _emitter = new EventEmitter();
    private ISharedSettingsMgr _sharedSettingsManager;
    private ParticipantManager _participantManager;
    /**
     * Every known caller keyed by PSTN connection id, whether created locally or learned from the
     * shared setting.
     */
    private Map<Integer, IParticipantData> _unidentifiedCallers =
            new HashMap<Integer, IParticipantData>();
    /**
     * Pending naming tasks per connection, kept so they can be cancelled.
     */
    private Map<Integer, PublishCallerTask> _callerTasks =
            new HashMap<Integer, PublishCallerTask>();
    /**
     * Callers included in the published lists; the whole map is republished on each publish.
     */
    private Map<Integer, IParticipantData> _publishedCallers =
            new HashMap<Integer, IParticipantData>();
    /**
     * Bound to the main looper, so naming tasks run on the main thread.
     */
    private Handler _delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Number for the next default name; starts at 1, rises with each newly named caller and is
     * overwritten from the shared setting.
     */
    private int _nextCallerNumber = 1;

    /**
     * Registers for the caller setting; a registration failure is rethrown as a RuntimeException.
     */
    public UnidentifiedCallerManager(ISharedSettingsMgr sharedSettingsMgr,
                ParticipantManager participantManager) {

        _sharedSettingsManager = sharedSettingsMgr;
        _participantManager = participantManager;
        try {
            _sharedSettingsManager.addListener(UNIDENTIFIED_CALLER_EVENT, this);
        } catch (Exception e) {
            Log.error("UnidentifiedCallerManager :: failed to add shared settings listener");
            throw new RuntimeException(e);
        }
    }

    /**
     * A known caller with no name yet has its pending task cancelled and is forgotten without an
     * event. A known, named, Active caller is treated as a removal. A known, named caller in any
     * other state is reactivated and emitted. An unknown id creates an unnamed Active caller
     * without an event, and a naming task is scheduled only on the ranking organizer.
     */
    public void onPstnConnectionUpdated(int connectionId) {
        IParticipantData currentCaller = _unidentifiedCallers.get(connectionId);
        if (currentCaller != null) {
            if (currentCaller.getName() == null) {
                PublishCallerTask publishTask = _callerTasks.get(connectionId);
                _delayHandler.removeCallbacks(publishTask);
                _callerTasks.remove(connectionId);
                _unidentifiedCallers.remove(connectionId);
            } else if (currentCaller.getState() == IParticipantData.State.Active) {
                removeCaller(connectionId);
            } else {
                currentCaller.setState(IParticipantData.State.Active);
                _emitter.trigger("unidentifiedCallerUpdated", currentCaller);
            }
        } else {
            IParticipantData newCaller =
                    ParticipantData.newPstnParticipantInstance(null, connectionId);
            newCaller.setState(IParticipantData.State.Active);
            _unidentifiedCallers.put(connectionId, newCaller);
            // only the ranking organizer names new callers
            if (_participantManager.getRankingOrgParticipantId()
                    == _participantManager.getMyParticipantId()) {
                PublishCallerTask publishTask = new PublishCallerTask(connectionId);
                _callerTasks.put(connectionId, publishTask);
                _delayHandler.postDelayed(publishTask, PUBLISH_CALLER_DELAY);
            }
        }
    }

    public void onPstnConnectionDropped(int connectionId) {
        removeCaller(connectionId);
    }

    /**
     * Marks every caller Gone and emits each one, but keeps them in the maps.
     */
    public void onDisconnect() {
        for (IParticipantData caller : _unidentifiedCallers.values()) {
            caller.setState(IParticipantData.State.Gone);
            _emitter.trigger("unidentifiedCallerUpdated", caller);
        }
    }

    /**
     * Emits Gone if the caller is known, then drops it from both maps. A pending task is left in
     * place, but its run finds no caller and does nothing.
     */
    private void removeCaller(int connectionId) {
        IParticipantData currrentCaller = _unidentifiedCallers.get(connectionId);
        if (currrentCaller != null) {
            currrentCaller.setState(IParticipantData.State.Gone);
            _emitter.trigger("unidentifiedCallerUpdated", currrentCaller);
        }
        _unidentifiedCallers.remove(connectionId);
        _publishedCallers.remove(connectionId);
    }

    /**
     * Renames only known callers and republishes without advancing the counter.
     */
    public void updateCallerName(int connectionId, String name) {
        IParticipantData currentCaller = _unidentifiedCallers.get(connectionId);
        if (currentCaller != null) {
            publishUnidentifiedCallers(currentCaller, name, false);
        }
    }

    /**
     * Sets the name and records the caller under its PSTN connection id, then rebuilds both lists
     * from the published map in one pass so that index i of the name list matches index i of the
     * id list. For example, with the counter at 2 and a new caller, NextNumber is published as 3.
     * Synchronized because the delayed task and direct renames both call it, and a failed update
     * is only printed.
     */
    private synchronized void
            publishUnidentifiedCallers(IParticipantData caller, String name, boolean isNewCaller) {

        caller.setName(name);
        _publishedCallers.put(caller.getPstnConnectionId(), caller);

        if (isNewCaller) {
            _nextCallerNumber++;
        }
        Vector<String> callerNames = new Vector<String>();

        int[] callerIds = new int[_publishedCallers.size()];
        int count = 0;
        for (IParticipantData currentCaller : _publishedCallers.values()) {
            callerNames.add(currentCaller.getName());
            callerIds[count] = currentCaller.getId();
            count++;
        }

        ECContainer participantInfo = new ECContainer();
        participantInfo.setStringList(CALLER_NAMES_KEY, callerNames);
        participantInfo.setIntegerList(CALLER_IDS_KEY, callerIds);
        participantInfo.setInt(CALLER_NUMBER_KEY, _nextCallerNumber);
        try {
            _sharedSettingsManager.updateGlobalSetting(UNIDENTIFIED_CALLER_EVENT, participantInfo);
            _emitter.trigger("unidentifiedCallerUpdated", caller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-participant settings are ignored; only the global caller setting is used.
     */
    @Override
    public void handleSetting(String attributeName, int participantId, ECContainer ecContainer) {

    }

    /**
     * Takes the counter from the setting, then pairs names[i] with connectionIds[i]. Known callers
     * are renamed and emitted only when the name differs. Unknown ids are added without an event.
     */
    @Override
    public void handleGlobalSetting(String attributeName, ECContainer ecc) {

        if (attributeName.equals(UNIDENTIFIED_CALLER_EVENT)) {
            int[] connectionIds = ecc.getIntegerList(CALLER_IDS_KEY);
            Vector<String> names = ecc.getStringList(CALLER_NAMES_KEY);
            _nextCallerNumber = ecc.getInt(CALLER_NUMBER_KEY);
            for (int i = 0; i < names.size(); i++) {
                IParticipantData currentCaller = _unidentifiedCallers.get(connectionIds[i]);
                if (currentCaller != null) {
                    if (currentCaller.getName() == null || !currentCaller.getName()
                            .equals(names.get(i))) {
                        currentCaller.setName(names.get(i));
                        _emitter.trigger("unidentifiedCallerUpdated", currentCaller);
                    }
                } else {
                    IParticipantData newCaller =
                            ParticipantData.newPstnParticipantInstance(names.get(i),
                                    connectionIds[i]);
                    _unidentifiedCallers.put(connectionIds[i], newCaller);
                }
            }
        }
    }

    /**
     * Unregisters the caller-setting listener when a settings manager is present.
     */
    public void dispose() {
        if (_sharedSettingsManager != null) {
            _sharedSettingsManager.removeListener(UNIDENTIFIED_CALLER_EVENT);
        }
    }

    /**
     * Runs once on the main looper after the delay. It drops its own entry and, if the caller is
     * still known, names it from the unidentified_caller string with the current counter. It then
     * publishes the caller as new, so a counter of 1 yields a name formatted with 1 and a
     * published NextNumber of 2.
     */
    private class PublishCallerTask implements Runnable {

        int pstnConnectionId;

        PublishCallerTask(int pstnConnectionId) {
            this.pstnConnectionId = pstnConnectionId;
        }

        @Override
        public void run() {

            _callerTasks.remove(pstnConnectionId);
            IParticipantData currentCaller = _unidentifiedCallers.get(pstnConnectionId);
            if (currentCaller != null) {
                String defaultName =
                        MCC.getAppContext().getString(R.string.unidentified_caller,
                                _nextCallerNumber);
                publishUnidentifiedCallers(currentCaller, defaultName, true);
            }
        }
    }

}
