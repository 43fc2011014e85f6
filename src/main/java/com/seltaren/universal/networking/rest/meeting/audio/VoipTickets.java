/*
 * Stores three per-role tickets as Base64 text and decodes them to bytes on demand with Android's
 * Base64 and DEFAULT flags.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

import android.util.Base64;

public class VoipTickets
{
    private String _listenerBase64 = null;
    private String _moderatorBase64 = null;
    private String _speakerBase64 = null;

    /**
     * A null field yields an empty array rather than null, so callers can test its length. Each
     * call decodes again and returns a new array.
     */
    public byte[] getListener() {return _listenerBase64 == null ? new byte[0] : Base64.decode(_listenerBase64, Base64.DEFAULT);}
    public String getListenerBase64() {return _listenerBase64;}

    public byte[] getModerator() {return _moderatorBase64 == null ? new byte[0] : Base64.decode(_moderatorBase64, Base64.DEFAULT);}
    public String getModeratorBase64() {return _moderatorBase64;}

    public byte[] getSpeaker() {return _speakerBase64 == null ? new byte[0] : Base64.decode(_speakerBase64, Base64.DEFAULT);}
    public String getSpeakerBase64() {return _speakerBase64;}

    /**
     * The plain and Base64-named setters write the same field, so both expect Base64 text. The
     * text is not decoded until a byte getter runs.
     */
    public void setListener(String listener) {this._listenerBase64 = listener;}
    public void setListenerBase64(String listener) {this._listenerBase64 = listener;}
    public void setModerator(String moderator) {this._moderatorBase64 = moderator;}
    public void setModeratorBase64(String moderator) {this._moderatorBase64 = moderator;}
    public void setSpeaker(String speaker) {this._speakerBase64 = speaker;}
    public void setSpeakerBase64(String speaker) {this._speakerBase64 = speaker;}
}
