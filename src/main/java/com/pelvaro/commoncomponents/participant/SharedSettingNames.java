/*
 * Enum of shared-setting names whose toString gives the setting's string key; getValueOf returns
 * this constant's own key.
 */
package com.pelvaro.commoncomponents.participant;

public enum SharedSettingNames {
	CanViewAttendees("CanViewAttendees"),
	MachineSupports("MachineSupports");

	private final String _sharedSettingName;

	private SharedSettingNames(String sharedSettingName) {
		_sharedSettingName = sharedSettingName;
	}

	public String toString() {
		return _sharedSettingName;
	}

	public String getValueOf(SharedSettingNames settingName) {
		return _sharedSettingName;

	}
}
