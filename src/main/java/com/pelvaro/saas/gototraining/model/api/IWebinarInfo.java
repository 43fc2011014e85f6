/*
 * Read-only view of the joined webinar: session and webinar IDs and keys, participant name and
 * email, subject, description, organizer, and start and end times as strings. It also gives audio
 * and comm-session join info, locale, branding colors and logo URL, and the video push and
 * registration URLs. The only setter updates the session attendee key.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.CommSessionInfo;

public interface IWebinarInfo {
    boolean isInSession();

    String getSessionId();

    String getWebinarId();

    String getSessionTrackingId();

    String getParticipantFullName();

    String getParticipantEmail();

    String getSessionAttendeeKey();

    String getWebinarKey();

    String getSubject();

    String getDescription();

    String getOrganizerName();

    String getOrganizerEmail();

    String getStartTime();

    String getEndTime();

    AudioInfo getAudioInfo();

    CommSessionInfo getCommSessionInfo();

    String getLocale();

    String getBrandingLogoUrl();

    String getBrandingHeaderColor();

    String getBrandingBackgroundColor();

    String getBrandingBorderColor();

    String getVideoPushServiceUrl();

    String getVideoPushPlayerUrl();

    String getRegistrationUrl();

    Long getOrganizerKey();

    void setSessionAttendeeKey(String sessionAttendeeKey);
}
