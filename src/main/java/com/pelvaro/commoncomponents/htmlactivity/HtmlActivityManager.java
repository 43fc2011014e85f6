/*
 * Turns two global shared settings, "StartActivity2" and "EndActivity", into maps of
 * ActivityParticipantInfo keyed by participant id, and emits those maps as "activityStarted" or
 * "activityEnded". Each setting carries an "activities" container list. The two parsers read
 * different keys: start inverts disable* flags and reads the id as int64, while end takes enable*
 * flags as-is and reads the id as int. The latest map that contains the local participant is kept
 * and returned by getMyActivityParticipantInfoMap. dispose clears that map and unregisters both
 * listeners.
 */
package com.pelvaro.commoncomponents.htmlactivity;

import android.util.Log;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HtmlActivityManager implements ISharedSettingsListener {

    private static final String TAG = "HtmlActivityManager";
    // The start setting is named "StartActivity2", not "StartActivity".
    public static final String START_ACTIVITY = "StartActivity2";
    public static final String END_ACTIVITY = "EndActivity";

    public final EventEmitter _emitter = new EventEmitter();

    private final IMSession _session;
    private ISharedSettingsMgr _sharedSettingsMgr;
    /**
     * Null until a map containing the local participant arrives, and null again after dispose.
     * Each accepted map replaces the previous one; entries are not merged.
     */
    private Map<Integer, ActivityParticipantInfo> _activityParticipantInfoMap;

    public HtmlActivityManager(final IMSession session,
            final ISharedSettingsMgr sharedSettingsMgr) {
        _session = session;
        _sharedSettingsMgr = sharedSettingsMgr;
        try {
            _sharedSettingsMgr.addListener(START_ACTIVITY, this);
            _sharedSettingsMgr.addListener(END_ACTIVITY, this);
        } catch (Exception e) {
            Log.e(TAG, "failed to add shared settings listeners");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void handleGlobalSetting(String settingName, ECContainer ecContainer) {

        if (START_ACTIVITY.equals(settingName)) {
            Map<Integer, ActivityParticipantInfo> participantInfo = fromContainerForStartActivity(ecContainer);
            // keep the map only if it includes the current participant
            if (participantInfo.containsKey(_session.getParticipantId())) {
                _activityParticipantInfoMap = participantInfo;
            }
            // Emitted even when the map lacks the local participant or is empty because parsing
            // failed.
            _emitter.trigger("activityStarted", participantInfo);
        } else if (END_ACTIVITY.equals(settingName)) {
            Map<Integer, ActivityParticipantInfo> participantInfo = fromContainerForEndActivity(ecContainer);
            // An end map that includes the local participant replaces the kept map. After that,
            // the kept entries hold end-state enable flags and null token, breakout key and group
            // id.
            if (participantInfo.containsKey(_session.getParticipantId())) {
                _activityParticipantInfoMap = participantInfo;
            }
            _emitter.trigger("activityEnded", participantInfo);
        }
    }

    /**
     * Builds a fresh map from the "activities" list. On any exception it logs and returns the
     * entries added before the failure, which may be none. If an id appears twice, the later entry
     * overwrites the earlier one.
     */
    @SuppressWarnings("unchecked")
    private Map<Integer, ActivityParticipantInfo> fromContainerForStartActivity(ECContainer activityInfoContainer) {
        Vector<ECContainer> activityInfoSet;
        ActivityParticipantInfo activityParticipantInfo;
        Map<Integer, ActivityParticipantInfo> activityInfoMap = new HashMap<>();
        try {
            activityInfoSet = activityInfoContainer.getContainerList("activities");
            for (ECContainer eachActivity : activityInfoSet) {
                activityParticipantInfo = new ActivityParticipantInfo();
                // The id is read as 64-bit and narrowed to int, so an id outside the int range
                // wraps around.
                activityParticipantInfo.setId((int) eachActivity.getInt64("participantId"));
                activityParticipantInfo.setToken(eachActivity.getString("token"));
                activityParticipantInfo.setBreakoutKey(eachActivity.getString("breakoutKey"));
                activityParticipantInfo.setGroupId(eachActivity.getString("groupId"));
                
                // Each flag is set only when the member's reported type is "boolean". For example,
                // disableAudio=true gives audioEnabled=false, and a missing disableAudio also
                // leaves it false by default.
                if ("boolean".equals(eachActivity.getMemberType("disableAudio"))) {
                    activityParticipantInfo.setAudioEnabled(!eachActivity.getBool("disableAudio"));
                }  
                if ("boolean".equals(eachActivity.getMemberType("disableScreensharing"))) {
                    activityParticipantInfo.setScreenSharingEnabled(!eachActivity.getBool("disableScreensharing"));
                }  
                if ("boolean".equals(eachActivity.getMemberType("disableVideo"))) {
                    activityParticipantInfo.setVideoEnabled(!eachActivity.getBool("disableVideo"));
                }  
                if ("boolean".equals(eachActivity.getMemberType("disableRecording"))) {
                    activityParticipantInfo.setRecordingEnabled(!eachActivity.getBool("disableRecording"));
                }

                // add activity details to map
                activityInfoMap.put(activityParticipantInfo.getId(), activityParticipantInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not obtain ActivityInfo details from ecContainer " + activityInfoContainer.toString(),
                    e);
        }
        return activityInfoMap;
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, ActivityParticipantInfo> fromContainerForEndActivity(ECContainer activityInfoContainer) {
        Vector<ECContainer> activityInfoSet;
        ActivityParticipantInfo activityParticipantInfo;
        Map<Integer, ActivityParticipantInfo> activityInfoMap = new HashMap<>();
        try {
            activityInfoSet = activityInfoContainer.getContainerList("activities");
            for (ECContainer eachActivity : activityInfoSet) {
                activityParticipantInfo = new ActivityParticipantInfo();
                activityParticipantInfo.setId(eachActivity.getInt("participantId"));
                if ("boolean".equals(eachActivity.getMemberType("enableAudio"))) {
                    activityParticipantInfo.setAudioEnabled(eachActivity.getBool("enableAudio"));
                }
                if ("boolean".equals(eachActivity.getMemberType("enableScreensharing"))) {
                    activityParticipantInfo.setScreenSharingEnabled(eachActivity.getBool("enableScreensharing"));
                }
                if ("boolean".equals(eachActivity.getMemberType("enableVideo"))) {
                    activityParticipantInfo.setVideoEnabled(eachActivity.getBool("enableVideo"));
                }
                if ("boolean".equals(eachActivity.getMemberType("enableRecording"))) {
                    activityParticipantInfo.setRecordingEnabled(eachActivity.getBool("enableRecording"));
                }
                // add activity details to map
                activityInfoMap.put(activityParticipantInfo.getId(), activityParticipantInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not obtain ActivityInfo details from ecContainer " + activityInfoContainer.toString(),
                    e);
        }
        return activityInfoMap;
    }
    
    @Override
    public void handleSetting(String settingName, int participantId, ECContainer ecContainer) {
        // no-op
    }
    
    public Map<Integer, ActivityParticipantInfo> getMyActivityParticipantInfoMap () {
        // Returns the kept map itself, not a copy, and may return null.
        return _activityParticipantInfoMap;
    }

    public void dispose() {
        try {
            // The map is cleared before unregistering, so it is null even if removeListener
            // throws.
            _activityParticipantInfoMap = null;
            _sharedSettingsMgr.removeListener(START_ACTIVITY);
            _sharedSettingsMgr.removeListener(END_ACTIVITY);
        } catch (Exception e) {
            Log.e(TAG, "Failed to dispose HtmlActivity Manager" + e);
        }
    }


}
