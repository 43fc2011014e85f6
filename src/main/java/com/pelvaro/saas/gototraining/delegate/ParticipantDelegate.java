/*
 * Registers this client with the session and tracks participants. setup publishes the client's
 * capabilities, records its own participant id, loads every current participant into the
 * participant model, and then listens for participant updates and presenter changes. Along the way
 * it detects when this client is promoted to panelist or becomes presenter, and posts bus events
 * and telemetry for these. Finally, setup blocks while it polls until the session lists this
 * client's own participant data, then sends the name and email given to the constructor. The
 * calling thread is held until then, or until the session disconnects or the wait is interrupted.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.util.Log;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.ICapabilities;
import com.pelvaro.commoncomponents.api.IParticipant;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.ScreenCapture;
import com.pelvaro.commoncomponents.capabilities.ICapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.IMyCapabilities;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate;
import com.pelvaro.saas.gototraining.event.session.PresenterChangedEvent;
import com.pelvaro.saas.gototraining.event.session.PromotedToPanelistEvent;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantDelegate implements IParticipantDelegate {

    private static final String TAG = ParticipantDelegate.class.getName();

    private ISession session;

    private IParticipant participant;
    private ICapabilities capabilities;

    private String myParticipantName;
    private String myParticipantEmail;

    private IParticipantModel participantModel;
    private SessionEventBuilder sessionEventBuilder;
    private ISessionModel sessionModel;
    private Bus bus;
    private CrashReporterApi crashReporterApi;

    public ParticipantDelegate(ISession session,
                               String myParticipantName,
                               String myParticipantEmail,
                               IParticipantModel participantModel,
                               ISessionModel sessionModel,
                               SessionEventBuilder sessionEventBuilder,
                               Bus bus,
                               CrashReporterApi crashReporterApi) {

        this.session = session;

        this.myParticipantName = myParticipantName;
        this.myParticipantEmail = myParticipantEmail;

        this.participantModel = participantModel;
        this.sessionModel = sessionModel;

        this.sessionEventBuilder = sessionEventBuilder;
        this.bus = bus;

        this.crashReporterApi = crashReporterApi;
    }

    @Override
    public void setup() {
        participant = session.getParticipant();
        capabilities = session.getCapabilities();

        // Add the session capabilities for the scope of this app
        setCapabilities();

        // Establish our participant id in the participant model
        participantModel.setMyParticipantId(participant.getMyParticipantId());

        // Populate the initial participant data
        for (IParticipantData participantData : participant.getAllParticipants()) {
            // During this initial load, the first entry for this client finds no earlier data for
            // its id, so joining as a panelist raises no promotion event.
            checkForPromotionAndUpdateParticipantData(participantData);
        }

        participant.on("participantUpdated", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                IParticipantData participantData = (IParticipantData) args[0];
                checkForPromotionAndUpdateParticipantData(participantData);
                // Telemetry sees every update, whether or not it changed this client's role.
                sessionEventBuilder.onParticipantUpdated(participantData);
                return false;
            }
        });

        session.on("presenterChanged", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                int participantId = (Integer) args[0];
                // A repeated notice for the current presenter is ignored, so the event and the
                // telemetry fire only on a real change.
                if (participantId != participantModel.getCurrentPresenterId()) {
                    participantModel.setCurrentPresenterId(participantId);
                    // presenterIsMe is checked after the new id is stored, so it reflects the new
                    // presenter.
                    if(participantModel.presenterIsMe()) {
                        sessionEventBuilder.onPromotedToPresenter();
                    }

                    // Notify listeners that the presenter changed
                    bus.post(new PresenterChangedEvent());
                }
                return false;
            }
        });

        // Send our name and email to the session once the session lists our participant
        while (participant.getMyParticipantData() == null) {
            // Checked every 50 ms. A disconnect or an interrupt ends setup without sending the
            // name and email.
            if (!session.isConnected()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Failures building or sending this update are caught and dropped, with no log and no
        // crash report.
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", myParticipantName);
            obj.put("email", myParticipantEmail);
            // The audio delegate changes the same card: each reads and shares it under the participant's lock
            synchronized (participant) {
                session.update(obj);
            }
        } catch (JSONException | ApiException e) {
        }
    }

    private void setCapabilities() {
        IMyCapabilities myCapabilities = capabilities.getMyCapabilities();

        // Supported capabilities of the app client
        myCapabilities.setSupports(ICapabilitiesData.Capability.QANDA, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.ATTENTIVENESS, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.POLL, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.RAISEDHAND, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.SCREENEPOCH, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.TALK, true);
        myCapabilities.setSupports(ICapabilitiesData.Capability.REPORTING, true);

        // Attendee list and organizer capabilities are not supported by this client
        myCapabilities.setSupports(ICapabilitiesData.Capability.VIEWATTENDEELIST, false);
        myCapabilities.setSupports(ICapabilitiesData.Capability.ORGANIZER, false);

        // Presenting is only supported where screen capture is available
        myCapabilities.setSupports(ICapabilitiesData.Capability.PRESENTER, ScreenCapture.isSupported());

        try {
            // If setting or publishing throws, the error is reported as non-fatal and setup
            // carries on with the rest of its work.
            capabilities.setMyCapabilities(myCapabilities);
            capabilities.publish();
        } catch (Exception e) {
            crashReporterApi.reportNonFatal(e);
        }
    }

    private void checkForPromotionAndUpdateParticipantData(IParticipantData participantData) {
        // Both initialized and previousRole are read before the model is updated, so they describe
        // this client as it was before this data arrived.
        boolean initialized = participantModel.getParticipantDataById(participant.getMyParticipantId()) != null;
        IParticipantData.Role previousRole = participantModel.getMyRole();
        participantModel.addOrUpdateParticipantData(participantData);
        // For example, the model holds this client with some other role and an update for its id
        // arrives with role Panelist, so the event fires. A repeat of that update finds the role
        // unchanged and fires nothing.
        if(participantData.getId() == participant.getMyParticipantId() &&
                initialized &&
                participantData.getRole() != previousRole &&
                participantData.getRole() == IParticipantData.Role.Panelist) {
            sessionEventBuilder.onPromotedToPanelist();
            bus.post(new PromotedToPanelistEvent());
            Log.d(TAG, "PromotedToPanelistEvent posted on the Bus");
        }
    }

}
