package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.auth.AuthToken;
import com.pelvaro.commoncomponents.rest.auth.IAuthToken;

public class VideoOrganizerToken extends AuthToken {
  /**
   * Both constructors use this auth method, where the moderator and participant tokens use "Vcs".
   */
  public static final String AUTH_SCHEME_USER = "User";

  /**
   * Constructs a VideoOrganizerToken object using the given organizer token.
   *
   * @param moderatorToken Moderator Token
   */
  public VideoOrganizerToken(String moderatorToken) {
    super();
    this.setAuthMethod(AUTH_SCHEME_USER);
    this.setLegacy(false);
    this.setStatusCode(0);
    this.setToken(moderatorToken);
  }

  /**
   * Constructs a VideoOrganizerToken object from the given authToken object.
   *
   * @param organizerToken Organizer Token
   */
  public VideoOrganizerToken(IAuthToken organizerToken) {
    super();
    this.setAuthMethod(AUTH_SCHEME_USER);
    this.setLegacy(false);
    this.setStatusCode(0);
    // Only the token string is taken from the argument; its auth method, legacy flag and status
    // code are replaced. A null argument throws NullPointerException.
    this.setToken(organizerToken.getToken());
  }
}
