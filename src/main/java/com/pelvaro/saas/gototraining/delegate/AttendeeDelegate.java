/*
 * Prepares an attendee's session in two steps: setup first publishes the participant's capability
 * flags, then sends the registrant's name and email to the session as a JSON update. A failed
 * publish is reported to the crash reporter as non-fatal and does not stop the update that
 * follows. A failed update ends setup and nothing is reported.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.IParticipant;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.participant.IMyCapabilities;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IAttendeeDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeDelegate implements IAttendeeDelegate {

    private ISession session;
    private String registrantName;
    private String registrantEmail;
    private CrashReporterApi crashReporterApi;

    /**
     * The session, the two registrant strings and the crash reporter are only stored here and are
     * first used when setup runs, so all of them must be set before setup is called.
     */
    public AttendeeDelegate(final ISession session, final String registrantName, final String registrantEmail, final CrashReporterApi crashReporterApi) {
        this.session = session;
        this.crashReporterApi = crashReporterApi;
        this.registrantName = registrantName;
        this.registrantEmail = registrantEmail;
    }

    @Override
    public void setup() {
        setCapabilities();
        try {
            final JSONObject params = new JSONObject();
            // With org.json, putting a null value removes the key, so a null name or email is left
            // out of the update rather than sent as null.
            params.put("name", registrantName);
            params.put("email", registrantEmail);
            session.update(params);
        } catch(JSONException | ApiException e) {

        }
    }

    private void setCapabilities() {
        // Only publish is inside the try, so a failure while fetching the participant or its
        // capabilities propagates out of setup.
        final IParticipant participant = session.getParticipant();
        final IMyCapabilities capabilities = participant.getMyCapabilities();
        capabilities.setSupportsQAndA(true);
        capabilities.setSupportsAttentiveness(true);
        capabilities.setSupportsPoll(true);
        capabilities.setSupportsRaiseHand(true);
        capabilities.setSupportsScreenEpoch(true);
        capabilities.setSupportsTalk(true);
        capabilities.setSupportsViewAttendeeList(false);
        capabilities.setSupportsReporting(true);
        // Attendees can NEVER be 1) presenters and 2) organizers
        capabilities.setSupportsPresenter(false);
        capabilities.setSupportsOrganizer(false);
        try {
            capabilities.publish();
        } catch (Exception e) {
            crashReporterApi.reportNonFatal(e);
        }
    }
}
