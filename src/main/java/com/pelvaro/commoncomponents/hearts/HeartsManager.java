/*
 * Sends and relays hearts through a per-participant shared setting named "Hearts". sendHeart
 * increments a local counter and publishes it together with a millisecond timestamp under the
 * local participant id. handleSetting does not filter by participant, so every heart update it
 * receives is forwarded as a "heartReceived" event carrying id, count and time. The constructor
 * registers without catching errors, and dispose unregisters only when a settings manager is set.
 */
package com.pelvaro.commoncomponents.hearts;

import android.util.Log;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class HeartsManager implements ISharedSettingsListener {

    public final static String ECCONTAINER_PROPERTY_HEART_TIME = "HeartTime";
    public final static String ECCONTAINER_PROPERTY_VALUE = "Value";
    public final static String HEARTS_SHARED_SETTING_NAME = "Hearts";
    private  static final String TAG = HeartsManager.class.getName();

    public EventEmitter _emitter = new EventEmitter();

    private ISharedSettingsMgr _sharedSettingsMgr;
    private IMSession _session;
    private int _myHeartCount = 0;

    public HeartsManager(
            final IMSession session,
            final ISharedSettingsMgr sharedSettingsMgr
    ) {
        _session = session;
        _sharedSettingsMgr = sharedSettingsMgr;
        _sharedSettingsMgr.addListener(HEARTS_SHARED_SETTING_NAME, this);
    }

    /**
     * Synchronized so concurrent calls each publish a distinct count. The counter is incremented
     * before publishing, so a failed send still counts. For example, if the first of two sends
     * fails, the count is 2 and the second publish carries 2.
     */
    public synchronized void sendHeart() {
        _myHeartCount++;
        ECContainer ec = new ECContainer();
        ec.setInt(ECCONTAINER_PROPERTY_VALUE, _myHeartCount);
        ec.setInt64(ECCONTAINER_PROPERTY_HEART_TIME, System.currentTimeMillis());
        try {
            _sharedSettingsMgr.updateSetting(HEARTS_SHARED_SETTING_NAME, _session.getParticipantId(), ec);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send a heart over shared settings", e);
        }
    }

    public int getMyHeartCount() {
        return _myHeartCount;
    }

    @Override
    public void handleSetting(String name, int participantId, ECContainer ec) {
        if (name.equals(HEARTS_SHARED_SETTING_NAME)) {
            final int heartCount = ec.getInt(ECCONTAINER_PROPERTY_VALUE);
            final long heartTime = ec.getInt64(ECCONTAINER_PROPERTY_HEART_TIME);
            _emitter.trigger("heartReceived", participantId, heartCount, heartTime);
        }
    }

    public void dispose() {
        if (_sharedSettingsMgr != null)
            _sharedSettingsMgr.removeListener(HEARTS_SHARED_SETTING_NAME);
    }

    @Override
    public void handleGlobalSetting(String s, ECContainer ecContainer) {

    }
}
