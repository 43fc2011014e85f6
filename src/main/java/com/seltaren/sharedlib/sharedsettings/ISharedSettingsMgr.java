package com.seltaren.sharedlib.sharedsettings;

import com.seltaren.foundation.utils.ECContainer;

/**
 * The SharedSettingsMgr should be the only functional piece of this package.
 * Implemented as an interface to decouple clients from the
 * implementation of the settings manager.
 *
 */
public interface ISharedSettingsMgr {

	/** Only the organizer may send on the settings channel */
	public static final int organizerSend = 0x02;
	/** Only the organizer may receive on the settings channel */
	public static final int organizerReceive = 0x01;
	/** Settings channel is open to everybody. */
	public static final int allHaveAccess = 0x00;
	
	/**
	 * Add a listener for updates to a specific setting.
	 * @param settingName	Name of setting to hook
	 * @param listener		Listener for event handlers
	 */
	public void addListener(String settingName, ISharedSettingsListener listener);

	/**
	 * Remove a listener for updates to a specific setting.
	 * @param settingName	Name of setting to hook
	 */
	public void removeListener(String settingName);

	/**
	 * Updates a participant's value for a setting.  Sends update to all
	 * users in the setting space.
	 * @param settingName		Name of setting
	 * @param participantId		Participant who has changed the value
	 * @param value				New value
	 */
	public void updateSetting(String settingName, int participantId, ECContainer value) throws Exception ;

	/** 
	 * Updates the global value for the setting.  Receivers only treat it
	 * as global if it was sent by the organizer.
	 *
	 * @param settingName	Name of individual setting
	 * @param value			setting value
	 */
	public void updateGlobalSetting(String settingName, ECContainer value) throws Exception ;
}
