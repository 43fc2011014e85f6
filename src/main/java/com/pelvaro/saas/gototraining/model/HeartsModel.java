/*
 * Tracks heart counts: the latest count reported for each participant, the user's own locally
 * incremented count kept apart from those, and an enable flag that starts true.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IHeartsModel;

import java.util.HashMap;

public class HeartsModel implements IHeartsModel {

  private boolean heartsEnabled = true;
  private int myHeartCount = 0;
  /**
   * Keyed by participant id, and a new report replaces that participant's count rather than adding
   * to it.
   */
  private HashMap<Integer, Integer> heartMap = new HashMap<>();

  @Override
  public boolean isHeartsEnabled() {
    return heartsEnabled;
  }

  @Override
  public void enableHearts(boolean enabled) {
    heartsEnabled = enabled;
  }

  @Override
  public void onHeartsReceived(int participantId, int heartCount) {
    heartMap.put(participantId, heartCount);
  }


  @Override
  public void incrementMyHeartCount() {
    myHeartCount++;
  }

  @Override
  public int getMyHeartCount() {
    return myHeartCount;
  }

  /**
   * Sums the latest per-participant counts and leaves out the user's own count; for example,
   * reports of 3 then 4 from participant 5 and 2 from participant 7 give 6.
   */
  @Override
  public int getTotalHeartCount() {
    int totalHeartcount = 0;

    for(int value : heartMap.values()) {
      totalHeartcount += value;
    }

    return totalHeartcount;
  }
}
