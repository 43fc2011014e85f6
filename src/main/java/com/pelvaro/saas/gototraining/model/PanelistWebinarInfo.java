/*
 * Presents a panelist's view of a webinar through IWebinarInfo by combining the webinar details
 * with the join response. Descriptive fields come from the details; session, audio and participant
 * fields come from the join info; and the webinar id, tracking id and panelist id are fixed at
 * construction. The comm-session and audio getters stamp panelist-specific values onto the objects
 * they return, and equality compares the exposed values rather than the wrapped objects.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.CommSessionInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.JoinInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.ParticipantInfo;

/**
 * Panelist webinar info class
 */
public class PanelistWebinarInfo implements IWebinarInfo {

  /**
   * Source of the descriptive fields: subject, organizer, times, locale, registration URL and
   * branding.
   */
  private IWebinarDetails webinarDetails;
  /**
   * Source of the session id, comm session, audio, video push URLs, and the participant's name and
   * email.
   */
  private JoinInfo joinInfo;
  private String webinarId;
  private String sessionTrackingId;
  /**
   * Returned by getSessionAttendeeKey.
   */
  private String panelistId;

  public PanelistWebinarInfo(IWebinarDetails webinarDetails, JoinInfo joinInfo, String webinarId, String sessionTrackingId, String panelistId) {
    this.webinarDetails = webinarDetails;
    this.joinInfo = joinInfo;
    this.webinarId = webinarId;
    this.sessionTrackingId = sessionTrackingId;
    this.panelistId = panelistId;
  }

  @Override
  public void setSessionAttendeeKey(String sessionAttendeeKey)
  {
  }

  @Override
  public String getRegistrationUrl() {
    return webinarDetails.getRegistrationUrl();
  }

  /**
   * Branding is optional in the details, so this getter and the three colour getters below return
   * null when no branding details are present instead of dereferencing them.
   */
  @Override
  public String getBrandingLogoUrl() {
    return (webinarDetails.getBrandingDetails() == null) ? null : webinarDetails.getBrandingDetails().getLogoUrl();
  }

  @Override
  public String getBrandingBackgroundColor() {
    return (webinarDetails.getBrandingDetails() == null) ? null : webinarDetails.getBrandingDetails().getBackgroundColor();
  }

  @Override
  public String getBrandingBorderColor() {
    return (webinarDetails.getBrandingDetails() == null) ? null : webinarDetails.getBrandingDetails().getBorderColor();
  }

  @Override
  public String getBrandingHeaderColor() {
    return (webinarDetails.getBrandingDetails() == null) ? null : webinarDetails.getBrandingDetails().getHeaderColor();
  }

  @Override
  public String getLocale() {
    return webinarDetails.getLocale();
  }

  @Override
  public String getWebinarId() {
    return webinarId;
  }

  @Override
  public String getSessionId() {
    return joinInfo.getSessionId();
  }

  @Override
  public String getSubject() {
    return webinarDetails.getSubject();
  }

  /**
   * Sets the role to PANELIST, and the role token from the join's participant info, on the object
   * joinInfo returns and then hands it back, so callers get panelist credentials without setting
   * them themselves.
   */
  @Override
  public CommSessionInfo getCommSessionInfo() {
    CommSessionInfo commSessionInfo = joinInfo.getCommSessionInfo();
    commSessionInfo.setRole(ISessionInfo.Role.PANELIST);
    commSessionInfo.setParticipantRoleToken(joinInfo.getParticipantInfo().getRoleToken());
    return commSessionInfo;
  }

  /**
   * Marks the join's audio info with the SPEAKER access code type before returning it, the audio
   * counterpart of the role set in getCommSessionInfo.
   */
  @Override
  public AudioInfo getAudioInfo() {
    AudioInfo audioInfo = joinInfo.getAudioInfo();
    audioInfo.setAccessCodeType(IAudioInfo.AccessCodeType.SPEAKER);
    return audioInfo;
  }

  @Override
  public String getVideoPushPlayerUrl() {
    return joinInfo.getVideoPushPlayerUrl();
  }

  @Override
  public String getVideoPushServiceUrl() {
    return joinInfo.getVideoPushServiceUrl();
  }

  /**
   * Always true for this class, whatever the wrapped data holds.
   */
  @Override
  public boolean isInSession() {
    return true;
  }

  @Override
  public Long getOrganizerKey() {
    return webinarDetails.getOrganizerKey();
  }

  @Override
  public String getOrganizerName() {
    return webinarDetails.getOrganizerName();
  }

  @Override
  public String getOrganizerEmail() {
    return webinarDetails.getOrganizerEmail();
  }

  @Override
  public String getDescription() {
    return webinarDetails.getWebinarDescription();
  }

  @Override
  public String getStartTime() {
    return webinarDetails.getStartTime();
  }

  @Override
  public String getEndTime() {
    return webinarDetails.getEndTime();
  }

  @Override
  public String getWebinarKey() {
    return webinarDetails.getWebinarKey();
  }

  /**
   * Joins first and last name with one space; for example, "Ann" and "Lee" give "Ann Lee".
   */
  @Override
  public String getParticipantFullName() {
    ParticipantInfo participantInfo = joinInfo.getParticipantInfo();
    return participantInfo.getFirstName() + " " + participantInfo.getLastName();
  }

  @Override
  public String getParticipantEmail() {
    return joinInfo.getParticipantInfo().getEmail();
  }

  /**
   * The panelist id supplied at construction serves as the attendee key.
   */
  @Override
  public String getSessionAttendeeKey() {
    return panelistId;
  }

  @Override
  public String getSessionTrackingId() {
    return sessionTrackingId;
  }

  /**
   * Null-tolerant string comparison: two nulls are equal, a null against a value is not, and
   * otherwise String.equals decides.
   */
  private boolean isEqual(String o1, String o2) {
    return (o1 == null) ? (o2 == null) : o1.equals(o2);
  }

  /**
   * Only another PanelistWebinarInfo can be equal, even if a different IWebinarInfo reports the
   * same values. Each field is read through its getter, so the comparison reaches into the wrapped
   * details and join info, and it stops at the first mismatch. Comm session, audio, locale,
   * branding, registration URL and video push values are not compared.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;

    if (o != null) {
      if (o instanceof PanelistWebinarInfo) {
        IWebinarInfo other = (IWebinarInfo) o;

        if (isEqual(getWebinarId(), other.getWebinarId())
          && isEqual(getSubject(), other.getSubject())
          && isEqual(getOrganizerName(), other.getOrganizerName())
          && (isInSession() == other.isInSession())
          && isEqual(getOrganizerName(), other.getOrganizerName())
          && isEqual(getDescription(), other.getDescription())
          && isEqual(getStartTime(), other.getStartTime())
          && isEqual(getEndTime(), other.getEndTime())
          && isEqual(getWebinarKey(), other.getWebinarKey())
          && isEqual(getParticipantFullName(), other.getParticipantFullName())
          && isEqual(getParticipantEmail(), other.getParticipantEmail())
          && ((getSessionAttendeeKey() == null) ? (other.getSessionAttendeeKey() == null) : getSessionAttendeeKey().equals(other.getSessionAttendeeKey()))
          && isEqual(getSessionTrackingId(), other.getSessionTrackingId())
          && isEqual(getOrganizerEmail(), other.getOrganizerEmail())
          ) {
          result = true;
        }
      }
    }

    return result;
  }
}
