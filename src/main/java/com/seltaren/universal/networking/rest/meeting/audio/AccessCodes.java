/*
 * Holds up to three access code strings, one each for the listener, moderator and speaker roles.
 * Each field stays null until its setter is called, and each setter simply overwrites the stored
 * value.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

/**
 * utility class to access the accessCodes values
 *
 */
public class AccessCodes {

    private String _listener;
    private String _moderator;
    private String _speaker;

    public String getListener() {
        return _listener;
    }

    public String getModerator() {
        return _moderator;
    }

    public String getSpeaker() {
        return _speaker;
    }

    public void setListener(String listener) {
        this._listener = listener;
    }

    public void setModerator(String moderator) {
        this._moderator = moderator;
    }

    public void setSpeaker(String speaker) {
        this._speaker = speaker;
    }

}
