/*
 * Stores three tickets, one per access level, as Base64 strings, and decodes them on each byte
 * read. The byte getters use android.util.Base64 with DEFAULT flags and return an empty array when
 * the string was never set, so they never return null. The ...Base64 getters return the stored
 * string, which may be null.
 */
package com.pelvaro.commoncomponents.audio.utils;

import android.util.Base64;

public class VoipTickets {
    private String _moderatorBase64 = null;
    private String _speakerBase64 = null;
    private String _listenerBase64 = null;

    /**
     * Decodes on every call, so each call returns a new array; malformed text makes Base64.decode
     * throw IllegalArgumentException.
     */
    public byte [] getModerator() {
        return  (_moderatorBase64 == null ? new byte[0] : Base64.decode(_moderatorBase64, Base64.DEFAULT));
    }

    public byte [] getSpeaker() {
        return (_speakerBase64 == null ? new byte[0] : Base64.decode(_speakerBase64, Base64.DEFAULT));
    }

    public byte [] getListener() {
        return (_listenerBase64 == null ? new byte[0] : Base64.decode(_listenerBase64, Base64.DEFAULT));
    }

    public String getModeratorBase64() {
        return _moderatorBase64;
    }

    public String getSpeakerBase64() {
        return _speakerBase64;
    }

    public String getListenerBase64() {
        return _listenerBase64;
    }

    public void setModeratorBase64(String moderatorBase64) {
        _moderatorBase64 = moderatorBase64;
    }

    public void setSpeakerBase64(String speakerBase64) {
        _speakerBase64 = speakerBase64;
    }

    public void setListenerBase64(String listenerBase64) {
        _listenerBase64 = listenerBase64;
    }
}
