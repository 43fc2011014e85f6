package com.seltaren.sharedlib.sharedsettings;

import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedspaces.ISharedSpace;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a wrapper to expose only the functionality of the ISharedSettingsMgr.
 * All settings managed by one instance share a single shared space, keyed
 * by setting name.
 */

public class SharedSettingsMgr implements ISharedSettingsMgr {

	/**
	 * Maps session to a Hashtable of Integer channel number to manager. It is static and shared by
	 * all callers; only dispose removes entries.
	 */
	private static Hashtable _managerGroups = new Hashtable();

	private SharedSpace _ownSpace = null;

	private Hashtable _settingsMap = new Hashtable();

    private final int format;
	
	private ISharedSpace _sharedSpace;
	
	private SharedSettingsMgr(IMSession session, int channelNum, int accessLevel, int format) {
	    this.format = format;
        // Bit 1 (organizerReceive) sets the read ACL and bit 2 (organizerSend) sets the write ACL,
        // so accessLevel 3 restricts both.
        _sharedSpace = _ownSpace = new SharedSpace(session, channelNum,
                (accessLevel & 1) > 0 ? SharedSpace.organizerACL : null,
                (accessLevel & 2) > 0 ? SharedSpace.organizerACL : null);
	}
	
	/**
	 * This manager does not own the space, so dispose does not dispose it, and it is not entered
	 * in _managerGroups.
	 */
	public SharedSettingsMgr(ISharedSpace sharedSpace, boolean updateIds) {
	    // true selects fmtUpdateId (1), false selects fmtSimple (0).
	    this.format = updateIds ? 1 : 0;
	    _sharedSpace = sharedSpace;
	}
	
	/**
	 * Fetches a settings manager implementation to manage shared settings
	 * on the channel with the given channelNum.
	 * 
	 * @param session the session on which to operate
	 * @param channelNum the number of the channel on which to operate
	 * @return the settings manager, or null if one with another format exists
	 */
	public static SharedSettingsMgr getSettingsManager(
	    IMSession session,
	    int channelNum)
    {
        // Defaults to allHaveAccess and fmtSimple.
        return getSettingsManager(session, channelNum, 0, SharedSettings.fmtSimple);
    }
	
	/**
	 * Fetches a settings manager implementation to manage shared settings
	 * on the channel with the given channelNum.
	 * 
	 * @param session the session on which to operate
	 * @param channelNum the number of the channel on which to operate
	 * @param accessLevel combination of organizerReceive and organizerSend
	 * @param format the format to use for the shared settings
	 * @return the settings manager, or null if one with another format exists
	 */
	public static SharedSettingsMgr getSettingsManager(
	    IMSession session,
	    int channelNum,
	    int accessLevel,
	    int format)
    {
		Hashtable managerGroup = (Hashtable) _managerGroups.get(session);
		if (managerGroup == null)
		{
			managerGroup = new Hashtable();
			_managerGroups.put(session, managerGroup);
		}
		
		Integer channelNumObj = new Integer(channelNum);
		
		SharedSettingsMgr mgr = (SharedSettingsMgr) managerGroup.get(channelNumObj);
		if (mgr != null)
		{
	        // accessLevel is not compared. An existing manager with the same format is returned
	        // with its original access level.
	        if (mgr.format != format) mgr = null;
		}
        else
        {
            mgr = new SharedSettingsMgr(session, channelNum, accessLevel,
                    format);
            managerGroup.put(channelNumObj, mgr);
        }
        return mgr;
	}

	public void dispose() {
		// Removes this manager from every session's channel table.
		for (Enumeration groups = _managerGroups.elements(); groups.hasMoreElements(); ) {
			((Hashtable) groups.nextElement()).values().remove(this);
		}
		
		// Settings are disposed before the space, because their unregisterListener reads the
		// listener table that SharedSpace.dispose nulls.
		for (Enumeration en = _settingsMap.elements(); en.hasMoreElements(); ) {
			SharedSettings settings = (SharedSettings) en.nextElement();
			settings.dispose();
		}
		
		// Every other method reads _settingsMap, so the manager cannot be used after this.
		_settingsMap = null;
		if (_ownSpace != null)
			_ownSpace.dispose();

		_ownSpace = null;
		_sharedSpace = null;
	}

	public void addListener(String settingName, ISharedSettingsListener listener) {
		_getSetting(settingName).registerListener(listener);
	}
	
	/**
	 * Created on first use, including by an update sent before any listener was added.
	 */
	private SharedSettings _getSetting(String settingName) {
		SharedSettings settings = (SharedSettings) _settingsMap.get(settingName);
		if (settings == null) {
			settings = new SharedSettings(settingName, _sharedSpace, format);
			_settingsMap.put(settingName, settings);
		}
		return settings;
	}

	public void removeListener(String settingName) {
		SharedSettings setting = (SharedSettings) _settingsMap.get(settingName);
		if (setting != null) {
			// The setting stays registered with the space. Its packets are dropped until a new
			// listener is added.
			setting.registerListener(null);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr#updateSetting(java.lang.String, int, com.seltaren.foundation.utils.ECContainer)
	 */
	public void updateSetting(
		String settingName,
		int participantId,
		ECContainer value)
		throws Exception {
		
		_getSetting(settingName).updateSetting(participantId, value);
	}

	/* (non-Javadoc)
	 * @see com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr#updateGlobalSetting(java.lang.String, com.seltaren.foundation.utils.ECContainer)
	 */
	public void updateGlobalSetting(String settingName, ECContainer value) throws Exception {
		_getSetting(settingName).updateGlobalSetting(value);
	}

}
