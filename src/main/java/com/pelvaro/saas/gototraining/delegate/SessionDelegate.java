/*
 * Turns session lifecycle events into model updates and bus events. Connection loss and
 * reconnection post a NetworkConnectionChangedEvent without touching the model. Each way of
 * leaving (failed reconnect, session end, being booted, leaving on request) stores a LeaveReason
 * in the model and posts a LeaveSessionEvent with the same reason. leaveSession stores the
 * caller's reason in leaveSessionReason and calls leave() on a new thread. The sessionleft handler
 * later reads that field, which ties the two together.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate;
import com.pelvaro.saas.gototraining.event.session.BroadcastStartedEvent;
import com.pelvaro.saas.gototraining.event.session.LeaveSessionEvent;
import com.pelvaro.saas.gototraining.event.session.NetworkConnectionChangedEvent;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.squareup.otto.Bus;

/**
 * Maps common components session API calls and events to activity-specific
 * calls and events.
 */
public class SessionDelegate implements ISessionDelegate {
    private ISession session;
    private ISessionModel sessionModel;
    private Bus bus;
    private CrashReporterApi crashReporterApi;

    /**
     * Reason for leaving the current session, reported once the
     * session-left event arrives.
     */
    private ISessionModel.LeaveReason leaveSessionReason;

    public SessionDelegate(final ISession session,
                           final ISessionModel sessionModel,
                           final Bus bus,
                           final CrashReporterApi crashReporterApi) {
        this.session = session;
        this.sessionModel = sessionModel;
        this.bus = bus;
        this.crashReporterApi = crashReporterApi;
    }

    @Override
    public void setup() {
        // Connection-state events only post to the bus; the model's leave reason is left
        // unchanged.
        session.on("connectionLost", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                bus.post(new NetworkConnectionChangedEvent(ISessionModel.NetworkConnectionState.CONNECTION_LOST));
                return false;
            }
        });

        session.on("reconnected", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                bus.post(new NetworkConnectionChangedEvent(ISessionModel.NetworkConnectionState.CONNECTED));
                return false;
            }
        });

        session.on("reconnectFailed", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Each leave handler sets the model's reason before posting, so subscribers
                // reading the model see the same reason the event carries.
                sessionModel.setLeaveReason(ISessionModel.LeaveReason.SESSION_LEFT_RECONNECT_FAILED);
                bus.post(new LeaveSessionEvent(ISessionModel.LeaveReason.SESSION_LEFT_RECONNECT_FAILED));
                return false;
            }
        });

        session.on("sessionended", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                sessionModel.setLeaveReason(ISessionModel.LeaveReason.SESSION_ENDED);
                bus.post(new LeaveSessionEvent(ISessionModel.LeaveReason.SESSION_ENDED));
                return false;
            }
        });

        session.on("booted", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                sessionModel.setLeaveReason(ISessionModel.LeaveReason.DISMISSED);
                bus.post(new LeaveSessionEvent(ISessionModel.LeaveReason.DISMISSED));
                return false;
            }
        });

        session.on("sessionleft", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Uses the reason stored by leaveSession; if the session is left without
                // leaveSession having been called, the field is null and null is both stored and
                // posted.
                sessionModel.setLeaveReason(leaveSessionReason);
                bus.post(new LeaveSessionEvent(leaveSessionReason));
                return false;
            }
        });

        session.on("broadcastStarted", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // The argument is unboxed, so null would throw NullPointerException; only true
                // marks the broadcast as started and posts the event, while false changes nothing.
                boolean broadcast = (boolean) args[0];
                if (broadcast) {
                    sessionModel.setBroadcastStarted();
                    bus.post(new BroadcastStartedEvent());
                    return true;
                }
                return false;
            }
        });

        session.on("genericErrorOccurred", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // A fixed message is reported; no event arguments are included.
                crashReporterApi.reportNonFatal(new Throwable("Generic Error Occured during session"));
                return false;
            }
        });

    }

    @Override
    public void leaveSession(final ISessionModel.LeaveReason leaveReason) {
        // Leave the session on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reason is assigned before leave() so it is already in place when the
                // sessionleft handler reads it.
                leaveSessionReason = leaveReason;
                // If leave() throws, the posted event carries SESSION_DOES_NOT_EXIST_OR_TERMINATED
                // instead of the caller's reason, and the model's leave reason is not set.
                try {
                    // Runs on a new thread created for each call, so the caller is not blocked
                    // while the session is left.
                    session.leave();
                } catch (ApiException e) {
                    // leave() failed: treat the session as no longer existing or terminated.
                    bus.post(new LeaveSessionEvent(ISessionModel.LeaveReason.SESSION_DOES_NOT_EXIST_OR_TERMINATED));
                }
            }
        }).start();
    }
}
