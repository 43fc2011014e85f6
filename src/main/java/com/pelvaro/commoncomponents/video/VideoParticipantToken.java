package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.auth.AuthToken;

public class VideoParticipantToken extends AuthToken {
  /**
   * Constructs a VideoParticipantToken object using the given participant token.
   *
   * @param participantToken Participant Token
   */
  public VideoParticipantToken(String participantToken) {
    super();
    // These are the same fixed settings as the moderator token, so instances differ only in the
    // token string.
    this.setAuthMethod("Vcs");
    this.setLegacy(false);
    this.setStatusCode(0);
    this.setToken(participantToken);
  }

}
