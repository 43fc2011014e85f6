/*
 * Holds per-session state alongside the session and webinar info it was built with: the network
 * connection state, why the user left, and whether the broadcast has begun. Connection state and
 * leave reason are read and written under the object's lock; the broadcast flag is not.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;

import javax.inject.Singleton;

/**
 * Marked with javax.inject Singleton, so an injector that honours that scope shares one instance
 * within its component.
 */
@Singleton
public class SessionModel implements ISessionModel {

  /**
   * Starts CONNECTED, with the leave reason at NONE, until changed.
   */
  private NetworkConnectionState networkConnectionState = NetworkConnectionState.CONNECTED;
  private LeaveReason leaveReason = LeaveReason.NONE;
  private boolean broadcastStarted = false;

  private ISession session;
  private final IWebinarInfo webinarInfo;

  public SessionModel(ISession session, IWebinarInfo webinarInfo) {
    this.session = session;
    this.webinarInfo = webinarInfo;
  }

  @Override
  public ISession getSession() {
    return session;
  }

  @Override
  public IWebinarInfo getWebinarInfo() {
    return webinarInfo;
  }

  @Override
  public synchronized NetworkConnectionState getNetworkConnectionState() {
    return networkConnectionState;
  }

  @Override
  public synchronized void setNetworkConnectionState(NetworkConnectionState networkConnectionState) {
    this.networkConnectionState = networkConnectionState;
  }

  @Override
  public synchronized LeaveReason getLeaveReason() {
    return leaveReason;
  }

  @Override
  public synchronized void setLeaveReason(LeaveReason leaveReason) {
    this.leaveReason = leaveReason;
  }

  @Override
  public boolean hasBroadcastStarted() {
    return broadcastStarted;
  }

  /**
   * One-way: nothing here sets the flag back to false.
   */
  @Override
  public void setBroadcastStarted() {
    broadcastStarted = true;
  }
}
