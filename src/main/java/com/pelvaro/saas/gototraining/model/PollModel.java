/*
 * Tracks the poll on screen. showingQuestion and showingResults move the state and store the poll,
 * setPollAnswered records the user's answer, and clear returns the state to NONE.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.saas.gototraining.model.api.IPollModel;

public class PollModel implements IPollModel {

  private boolean pollAnswered;
  private PollInfo pollInfo;
  private PollState pollState = PollState.NONE;

  /**
   * A new question resets the answered flag; showingResults leaves that flag untouched.
   */
  @Override
  public void showingQuestion(PollInfo pollInfo) {
    pollAnswered = false;
    this.pollInfo = pollInfo;
    pollState = PollState.SHOWING_QUESTION;
  }

  @Override
  public void showingResults(PollInfo pollInfo) {
    this.pollInfo = pollInfo;
    pollState = PollState.SHOWING_RESULT;
  }

  @Override
  public PollInfo getPollInfo() {
    return pollInfo;
  }

  @Override
  public void setPollAnswered() {
    pollAnswered = true;
  }

  @Override
  public boolean isPollAnswered() {
    return pollAnswered;
  }

  @Override
  public PollState getPollState() {
    return pollState;
  }

  /**
   * Resets the state and the answered flag but keeps the last PollInfo, so getPollInfo still
   * returns it afterwards.
   */
  @Override
  public void clear() {
    pollAnswered = false;
    pollState = PollState.NONE;
  }
}
