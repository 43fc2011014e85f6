/*
 * Mutable record of one participant's settings for an HTML activity, filled by HtmlActivityManager
 * from start-activity or end-activity settings. Flags default to false and strings to null until
 * they are set. The end-activity parser sets only the id and the flags, so token, breakout key and
 * group id stay null in those records.
 */
package com.pelvaro.commoncomponents.htmlactivity;

public class ActivityParticipantInfo {

    /**
     * Used by HtmlActivityManager as the map key, so it must be set before the record is stored.
     */
    private int _id;

    private String _token;
    
    /**
     * From a start setting this holds the inverse of "disableAudio"; from an end setting it holds
     * "enableAudio" directly. It stays false when the key is absent or not boolean.
     */
    private boolean _isAudioEnabled;

    private boolean _isScreenSharingEnabled;

    private boolean _isVideoEnabled;

    private boolean _isRecordingEnabled;

    private String _breakoutKey;
    
    private String _groupId;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }
    
    public String getToken() {
        return _token;
    }
    
    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        _token = token;
    }

    public boolean isAudioEnabled() {
        return _isAudioEnabled;
    }

    public void setAudioEnabled(boolean isAudioEnabled) {
        _isAudioEnabled = isAudioEnabled;
    }

    public boolean isScreenSharingEnabled() {
        return _isScreenSharingEnabled;
    }

    public void setScreenSharingEnabled(boolean isScreenSharingEnabled) {
        _isScreenSharingEnabled = isScreenSharingEnabled;
    }

    public boolean isVideoEnabled() {
        return _isVideoEnabled;
    }

    public void setVideoEnabled(boolean isVideoEnabled) {
        _isVideoEnabled = isVideoEnabled;
    }

    public boolean isRecordingEnabled() {
        return _isRecordingEnabled;
    }

    public void setRecordingEnabled(boolean isRecordingEnabled) {
        _isRecordingEnabled = isRecordingEnabled;
    }

    public void setBreakoutKey(String key) {
        _breakoutKey = key;
    }

    public String getBreakoutKey() {
        return _breakoutKey;
    }
    
    public void setGroupId(String groupId) {
        _groupId = groupId;
    }

    public String getGroupId() {
        return _groupId;
    }
}
