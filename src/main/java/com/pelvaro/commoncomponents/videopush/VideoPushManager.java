package com.pelvaro.commoncomponents.videopush;

import android.util.Log;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

/**
 * Passes changes of the global VideoSharingState shared setting on to _emitter listeners as
 * (state, appUrl).
 */
public class VideoPushManager implements ISharedSettingsListener
{
    private static final String TAG = "VideoPushManager";

    public static final String                         VIDEO_SHARING_STATE = "VideoSharingState";

    /**
     * Event Emitter
     * 
     * Will trigger an event with (state, appUrl) parameters for the following events:
     * <ul>
     * <li>VideoSharingState: Invoked to indicate video outgoingstate has changed.</li>
     * </ul>
     **/
    public final EventEmitter                          _emitter            = new EventEmitter();

    private final IMSession                            _session;
    private ISharedSettingsMgr                         _sharedSettingsMgr;

    /**
     * create the video push manager to manage the video push states
     * 
     * @param session
     * @param mgr
     */
    public VideoPushManager(IMSession session, ISharedSettingsMgr mgr)
    {
        _session = session;

        _sharedSettingsMgr = mgr;

        // A failed registration is rethrown unchecked, so no manager is built that would never
        // receive sharing events.
        try
        {
            // listener for video push events
            mgr.addListener(VIDEO_SHARING_STATE, this);
        }
        catch (Exception e)
        {
            Log.e(TAG, "failed to add shared settings listeners"); //$NON-NLS-1$
            throw (new RuntimeException(e));
        }

    }

    /**
     * handle global shared settings
     */
    public void handleGlobalSetting(String settingName, ECContainer values)
    {

        // Only this one global setting is passed on. Per-participant changes reach handleSetting,
        // which ignores them.
        if (VIDEO_SHARING_STATE.equals(settingName))
        {
            // Both values are forwarded exactly as getString returns them, with no check for
            // missing keys.
            String state = values.getString("State"); //$NON-NLS-1$
            String appUrl = values.getString("appUrl"); //$NON-NLS-1$

            _emitter.trigger(VIDEO_SHARING_STATE, state, appUrl);
        }
    }

    /**
     * handler local shared settings
     */
    public void handleSetting(String settingName, int participantId, ECContainer values)
    {
    }

    /**
     * dispose the video push manager
     */
    public void dispose()
    {
        // Failures are logged and swallowed, so dispose never throws from here.
        try
        {
            // listener for video push events
            _sharedSettingsMgr.removeListener(VIDEO_SHARING_STATE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to dispose VideoPush Manager" + e); //$NON-NLS-1$
        }
    }

}
