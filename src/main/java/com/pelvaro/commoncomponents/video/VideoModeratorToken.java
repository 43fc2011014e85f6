package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.auth.AuthToken;

public class VideoModeratorToken extends AuthToken {
  /**
   * Constructs a VideoModeratorToken object using the given moderator token.
   *
   * @param moderatorToken Moderator Token
   */
  public VideoModeratorToken(String moderatorToken) {
    super();
    // The auth method is fixed to "Vcs", and the token is non-legacy with status code 0.
    this.setAuthMethod("Vcs");
    this.setLegacy(false);
    this.setStatusCode(0);
    this.setToken(moderatorToken);
  }

}
