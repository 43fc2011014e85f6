package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;

import java.util.List;

/**
 * This interface provides getter and setter methods to get and set video related information.
 */
public interface IVideoInfo {

  /**
   * Gets List of logon servers.
   *
   * @return the list of logon servers IP addresses.
   */
  List<String> getLogonServers();

  /**
   * Sets list of logon servers
   *
   * @param logonServers logonServers list to set logon servers IP
   */
  void setLogonServers(List<String> logonServers);

  /**
   * Gets vcsSessionId of Current Session.
   *
   * @return the vcsSessionId for the current session.
   */
  String getVcsSessionId();

  /**
   * Sets vcsSessionId
   *
   * @param vcsSessionId
   */
  void setVcsSessionId(String vcsSessionId);

  /**
   * Gets Moderator Token
   *
   * @return the Moderator Token of the current session
   */
  IAuthToken getModeratorToken();

  /**
   * Sets Moderator Token
   *
   * @param moderatorToken
   */
  void setModeratorToken(IAuthToken moderatorToken);

  /**
   * Gets Participant Token
   *
   * @return the Participant Token of the current session
   */
  IAuthToken getParticipantToken();

  /**
   * Sets Participant Token
   *
   * @param participantToken
   */
  void setParticipantToken(IAuthToken participantToken);
}
