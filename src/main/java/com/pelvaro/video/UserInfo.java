/*
 * Final pair of user id and display name; with a private constructor, no other Java class can
 * create one.
 */
package com.pelvaro.video;

public final class UserInfo {
	private String _userId;
	private String _displayName;
	
	private UserInfo(String userId, String displayName) {
		_userId = userId;
		_displayName = displayName;
	}
	
	public String getUserId() {
		return _userId;
	}
	
	public String getDisplayName() {
		return _displayName;
	}
}
