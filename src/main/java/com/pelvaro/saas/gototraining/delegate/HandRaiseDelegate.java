/*
 * Bridges the session's raise-hand feature to the app. setup subscribes to two session events,
 * mirrors them into the hand-raise model and posts a bus event for each change, while raiseHand
 * forwards the user's own request to the session. setup must run before raiseHand, since it
 * fetches the raise-hand object that raiseHand calls. Only toggles for this client's own
 * participant id update the model, and telemetry fires only when that hand goes up.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.IParticipant;
import com.pelvaro.commoncomponents.api.IRaiseHand;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate;
import com.pelvaro.saas.gototraining.event.session.CanRaiseHandChangedEvent;
import com.pelvaro.saas.gototraining.event.session.HandRaiseChangedEvent;
import com.pelvaro.saas.gototraining.model.api.IHandRaiseModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

public class HandRaiseDelegate implements IHandRaiseDelegate {
    private ISession session;
    private IRaiseHand handRaise;

    private SessionEventBuilder sessionEventBuilder;
    private IHandRaiseModel handRaiseModel;
    private Bus bus;

    private CrashReporterApi crashReporterApi;

    public HandRaiseDelegate(ISession session,
                             IHandRaiseModel handRaiseModel,
                             Bus bus,
                             SessionEventBuilder sessionEventBuilder,
                             CrashReporterApi crashReporterApi) {
        this.session = session;
        this.handRaiseModel = handRaiseModel;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
        this.crashReporterApi = crashReporterApi;
    }

    @Override
    public void setup() {
        handRaise = session.getRaiseHand();

        handRaise.on("canRaiseHand", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                boolean capability = (boolean) args[0];
                handRaiseModel.setCanRaiseHand(capability);
                bus.post(new CanRaiseHandChangedEvent(capability));
                return false;
            }
        });

        IParticipant participant = session.getParticipant();
        // The id is read once during setup and captured by the listener below, so toggles are
        // matched against this value for the rest of the session.
        final int myParticipantId = participant.getMyParticipantId();

        handRaise.on("receiveToggleHand", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Toggles for other participants are ignored, leaving the model and the bus
                // untouched.
                int participantId = (Integer) args[0];
                if (participantId == myParticipantId) {
                    boolean isRaised = (boolean) args[1];
                    handRaiseModel.setHandRaised(isRaised);
                    bus.post(new HandRaiseChangedEvent(isRaised));
                    if (isRaised) {
                        // only fire telemetry when a user's hand is raised
                        sessionEventBuilder.onHandRaised();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void raiseHand(boolean raise) {
        try {
            handRaise.raiseHand(raise);
        } catch (Exception e) {
            // Any failure is reported as non-fatal and not rethrown, so the caller gets no signal.
            // The report carries only the exception's simple class name and message, not its stack
            // trace.
            crashReporterApi.reportNonFatal(new Throwable(("Caught exception of type " +
                    e.getClass().getSimpleName() +
                    " with message: " +
                    e.getMessage())));
        }
    }

}
