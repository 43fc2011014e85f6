/*
 * Holds the data a video session needs: the logon server list, the session ID, and the moderator
 * and participant tokens, each behind its IVideoInfo getter and setter pair. Nothing is validated
 * or copied, so each getter returns exactly the reference last set, or null before any set.
 */
package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;

import java.util.List;

public class VideoInfo implements IVideoInfo {
  private List<String> _logonServers;
  private IAuthToken _moderatorToken;
  private IAuthToken _participantToken;
  private String _vcsSessionId;

  /**
   * Leaves all four fields null until their setters are called.
   */
  public VideoInfo() {
    /* do nothing */
  }

  @Override
  public List<String> getLogonServers() {
    return _logonServers;
  }

  @Override
  public void setLogonServers(List<String> logonServers) {
    this._logonServers = logonServers;
  }

  @Override
  public String getVcsSessionId() {
    return _vcsSessionId;
  }

  @Override
  public void setVcsSessionId(String vcsSessionId) {
    this._vcsSessionId = vcsSessionId;
  }

  @Override
  public IAuthToken getModeratorToken() {
    return _moderatorToken;
  }

  @Override
  public void setModeratorToken(IAuthToken moderatorToken) {
    this._moderatorToken = moderatorToken;
  }

  @Override
  public IAuthToken getParticipantToken() {
    return _participantToken;
  }

  @Override
  public void setParticipantToken(IAuthToken participantToken) {
    this._participantToken = participantToken;
  }
}
