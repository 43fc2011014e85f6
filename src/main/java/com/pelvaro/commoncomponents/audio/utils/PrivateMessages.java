/*
 * Holds three independent message strings, one each for the moderator, speaker and listener access
 * levels of IAudioInfo; every getter returns null until its setter runs.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class PrivateMessages {

   private String _moderator;

   private String _speaker;

   private String _listener;

   public String getModerator() {
      return _moderator;
   }

   public void setModerator(String moderator) {
      _moderator = moderator;
   }

   public String getSpeaker() {
      return _speaker;
   }

   public void setSpeaker(String speaker) {
      _speaker = speaker;
   }

   public String getListener() {
      return _listener;
   }

   public void setListener(String listener) {
      _listener = listener;
   }

}
