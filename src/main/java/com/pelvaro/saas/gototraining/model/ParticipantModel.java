/*
 * Holds the session's participants by id, together with the ids of this user and of the current
 * presenter, and derives this user's role and whether they are presenting from them. Entries are
 * added or replaced whole by id, and nothing here removes them.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;

import java.util.HashMap;
import java.util.Map;

public class ParticipantModel implements IParticipantModel {

  private int currentPresenterId;
  private int myParticipantId;
  /**
   * One entry per participant id; addOrUpdateParticipantData replaces any earlier entry under the
   * same id.
   */
  private Map<Integer, IParticipantData> participantDataMap = new HashMap<>();
  private boolean canViewAttendeeList = true;

  @Override
  public IParticipantData getParticipantDataById(int participantId) {
    return participantDataMap.get(participantId);
  }

  /**
   * Scans every participant and returns the first whose VoIP or PSTN connection id matches, or
   * null if none does; when several match, the HashMap's iteration order decides which one is
   * returned.
   */
  @Override
  public IParticipantData getParticipantDataByAudioConnectionId(int audioConnectionId) {
    for (IParticipantData participantData : participantDataMap.values()) {
      if ((participantData.getVoipConnectionId() == audioConnectionId)
        || (participantData.getPstnConnectionId() == audioConnectionId)){
        return participantData;
      }
    }
    return null;
  }


  @Override
  public void addOrUpdateParticipantData(IParticipantData participantData) {
    participantDataMap.put(participantData.getId(), participantData);
  }

  @Override
  public int getMyParticipantId() {
    return myParticipantId;
  }

  @Override
  public void setMyParticipantId(int myParticipantId) {
    this.myParticipantId = myParticipantId;
  }

  @Override
  public boolean canViewAttendeeList() {
    return canViewAttendeeList;
  }

  @Override
  public void setCanViewAttendeeList(boolean canViewAttendeeList) {
    this.canViewAttendeeList = canViewAttendeeList;
  }

  /**
   * Falls back to Attendee when this user's entry is absent or has no role, so callers always get
   * a non-null role.
   */
  @Override
  public IParticipantData.Role getMyRole() {
    IParticipantData.Role role = IParticipantData.Role.Attendee;

    IParticipantData myParticipantData = participantDataMap.get(myParticipantId);
    if (myParticipantData != null) {
      if (myParticipantData.getRole() != null) {
        role = myParticipantData.getRole();
      }
    }

    return role;
  }

  @Override
  public void setCurrentPresenterId(int currentPresenterId) {
    this.currentPresenterId = currentPresenterId;
  }

  @Override
  public int getCurrentPresenterId() {
    return currentPresenterId;
  }

  /**
   * Both ids start at 0, so before either is set this reports true.
   */
  @Override
  public boolean presenterIsMe() {
    return currentPresenterId == myParticipantId;
  }
}
