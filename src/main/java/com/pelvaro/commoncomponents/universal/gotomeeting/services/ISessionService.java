package com.pelvaro.commoncomponents.universal.gotomeeting.services;

import com.pelvaro.commoncomponents.rest.service.IServiceResponseListener;

public interface ISessionService
{
    /**
     * Registers the attendee's name and email for the participant it is in the session.
     */
    public void addAttendeeInfo( String meetingId, long sessionInfoSessionKey, String machineId, int participantId, String name, String email, boolean isWebinar, String webinarKey, String sourceIp, IServiceResponseListener responseListener );
}
