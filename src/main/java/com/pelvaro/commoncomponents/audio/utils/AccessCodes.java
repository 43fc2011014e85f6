/*
 * Plain holder for three separate strings (moderator, speaker and listener), each read and written
 * only through its own getter and setter pair with no checks; unset values stay null.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class AccessCodes {
  private String _moderator;
  private String _speaker;
  private String _listener;

  public String getModerator() {
    return this._moderator;
  }

  public void setModerator(String moderator) {
    this._moderator = moderator;
  }

  public String getSpeaker() {
    return this._speaker;
  }

  public void setSpeaker(String speaker) {
    this._speaker = speaker;
  }

  public String getListener() {
    return this._listener;
  }

  public void setListener(String listener) {
    this._listener = listener;
  }
}
