package com.seltaren.sharedlib.sharedsettings;

import com.seltaren.foundation.utils.ECContainer;

/**
 * The ISharedSettingsListener is registered with an ISharedSettingsMgr to
 * be informed of global and participant updates to a setting.
 */
public interface ISharedSettingsListener {

    /**
     * Callback routine to handle a global update to a setting sent by the
     * organizer.
     * @param name  Name of setting
     * @param value Updated value
     */
    public void handleGlobalSetting(String name, ECContainer value);

    /**
     * Callback routine to handle a participant update.
     * @param name          Name of setting
     * @param participantId Participant the value belongs to.
     * @param value         Value container describing the participant value.
     */
    public void handleSetting(String name, int participantId, ECContainer value);

}
