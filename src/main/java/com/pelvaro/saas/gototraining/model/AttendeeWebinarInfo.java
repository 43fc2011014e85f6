/*
 * Presents an attendee's view of a webinar by combining webinar details, join info and registrant
 * details behind IWebinarInfo. Most getters forward to one of those three sources. The webinar id
 * and tracking id come from the constructor, and the session attendee key is set later.
 * getCommSessionInfo tags the joined info with the attendee role, getAudioInfo tags it with the
 * listener access code, and getCommSessionInfo requires setSessionAttendeeKey to have been called
 * first.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.CommSessionInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.JoinInfo;

public class AttendeeWebinarInfo implements IWebinarInfo {
    private IWebinarDetails webinarDetails;
    private JoinInfo joinInfo;
    private RegistrantDetails registrantDetails;
    private String sessionAttendeeKey;
    private String sessionTrackingId;
    private String webinarId;

    /**
     * sessionAttendeeKey is left null here and must be supplied through setSessionAttendeeKey
     * before getCommSessionInfo is used.
     */
    public AttendeeWebinarInfo(IWebinarDetails webinarDetails, JoinInfo joinInfo, RegistrantDetails registrantDetails, String webinarId, String sessionTrackingId) {
        this.webinarDetails = webinarDetails;
        this.joinInfo = joinInfo;
        this.registrantDetails = registrantDetails;
        this.webinarId = webinarId;
        this.sessionTrackingId = sessionTrackingId;
    }

    @Override
    public void setSessionAttendeeKey(String sessionAttendeeKey) {
        this.sessionAttendeeKey = sessionAttendeeKey;
    }

    @Override
    public String getRegistrationUrl() {
        return webinarDetails.getRegistrationUrl();
    }

    @Override
    public String getBrandingLogoUrl() {
        // Branding details may be absent, so each branding getter returns null instead of
        // dereferencing them; the same check repeats for the background, border and header colors.
        return webinarDetails.getBrandingDetails() == null ? null : webinarDetails.getBrandingDetails().getLogoUrl();
    }

    @Override
    public String getBrandingBackgroundColor() {
        return webinarDetails.getBrandingDetails() == null ? null : webinarDetails.getBrandingDetails().getBackgroundColor();
    }

    @Override
    public String getBrandingBorderColor() {
        return webinarDetails.getBrandingDetails() == null ? null : webinarDetails.getBrandingDetails().getBorderColor();
    }

    @Override
    public String getBrandingHeaderColor() {
        return webinarDetails.getBrandingDetails() == null ? null : webinarDetails.getBrandingDetails().getHeaderColor();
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

    @Override
    public CommSessionInfo getCommSessionInfo() {
        // The role and the participant role token are written onto the object from joinInfo before
        // the key check, so those changes remain even when the exception below is thrown.
        CommSessionInfo commSessionInfo = joinInfo.getCommSessionInfo();
        commSessionInfo.setRole(ISessionInfo.Role.ATTENDEE);
        commSessionInfo.setParticipantRoleToken(joinInfo.getParticipantInfo().getRoleToken());

        // Precondition: a null key, whether never set or set to null, makes this method throw
        // IllegalStateException.
        if (sessionAttendeeKey == null) {
            throw new IllegalStateException("Must set sessionAttendeeKey before getting session info !");
        }
        commSessionInfo.setAttendeeKey(sessionAttendeeKey);
        return commSessionInfo;
    }

    @Override
    public AudioInfo getAudioInfo() {
        // Sets the LISTENER access code type on the object joinInfo returns, and does so again on
        // every call.
        AudioInfo audioInfo = joinInfo.getAudioInfo();
        audioInfo.setAccessCodeType(IAudioInfo.AccessCodeType.LISTENER);
        return audioInfo;
    }

    @Override
    public boolean isInSession() {
        return webinarDetails.isInSession();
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

    @Override
    public String getParticipantFullName() {
        return registrantDetails.getFullName();
    }

    @Override
    public String getParticipantEmail() {
        return registrantDetails.getEmail();
    }

    @Override
    public String getSessionAttendeeKey() {
        return sessionAttendeeKey;
    }

    @Override
    public String getSessionTrackingId() {
        return sessionTrackingId;
    }

    @Override
    public String getOrganizerEmail() {
        return webinarDetails.getOrganizerEmail();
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
     * Null-tolerant string comparison: two nulls are equal, and a null is never equal to a
     * non-null value.
     */
    private boolean isEqual(String s1, String s2) {

        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * Holds only for another AttendeeWebinarInfo whose webinar id, subject, organizer name,
     * in-session flag, description, start and end time, webinar key, participant name and email,
     * attendee key, tracking id and organizer email all match. Session id, branding, locale,
     * registration URL and video URLs are not compared.
     */
    @Override
    public boolean equals(Object otherObj) {

        boolean isequal = false;

        if (otherObj != null && otherObj instanceof AttendeeWebinarInfo) {

            // Casting to the interface is enough because only IWebinarInfo getters are read from
            // the other object.
            IWebinarInfo other = (IWebinarInfo) otherObj;

            isequal = isEqual(getWebinarId(), other.getWebinarId())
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
                    && (getSessionAttendeeKey() == null ? other.getSessionAttendeeKey() == null : getSessionAttendeeKey().equals(other.getSessionAttendeeKey()))
                    && isEqual(getSessionTrackingId(), other.getSessionTrackingId())
                    && isEqual(getOrganizerEmail(), other.getOrganizerEmail());
        }

        return isequal;
    }
}
