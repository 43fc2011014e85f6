/*
 * Creates, joins, reconnects and tears down an IMSession and turns its events into calls on
 * registered IMSessionListener objects. makeSession must run first: it picks a plain MSession, or
 * a SaltedSecureSession keyed with the password when the session info has a Base64 secret. connect
 * then installs the TLS socket factory, subscribes the inner EventHandler to the sixteen event
 * names, runs the scheduler driver and joins with parameters built from the stripe members.
 * EventHandler dispatches each event while holding the listener manager's lock, and the
 * _reconnecting flag tells a rejoin apart from a first join. disconnect undoes connect, after
 * which makeSession is needed again.
 */
package com.pelvaro.commoncomponents.session.mcs;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IServer;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;
import com.pelvaro.commoncomponents.universal.gotomeeting.IMSessionListener;
import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.ListenersManager;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.MCCSSLSocketFactory;
import com.seltaren.foundation.crypto.TLSSocketFactory;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.ServerUrl;
import com.seltaren.platform.MCAPI.AnchorChangeEvent;
import com.seltaren.platform.MCAPI.ChannelAdvertiseEvent;
import com.seltaren.platform.MCAPI.ConnectionSpec;
import com.seltaren.platform.MCAPI.GroupEvent;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.JoinFailureEvent;
import com.seltaren.platform.MCAPI.MSession;
import com.seltaren.platform.MCAPI.MSessionParam;
import com.seltaren.platform.MCAPI.ParticipantEvent;
import com.seltaren.platform.MCAPI.SaltedSecureSession;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

/**
 * A connector holds one session at a time: _session and _driver are set in makeSession and cleared
 * in disconnect, and every session method except sessionExists, isDisconnected and getSession uses
 * _session without a null check.
 */
public class MCSConnector {
    // Numeric port for SSL connection
    private static final int SSL_PORT_NUMBER = 443;

    // Interesting MSession Events
    private static final String [] _mSessionEvents = { "joined",
            "joinFailed",
            "joinTimeout",
            "reconnected",
            "reconnectFailed",
            "connectionLost",
            "securityError",
            "leftSession",
            "sessionShutdown",
            "dismissed",
            "anchorChanged",
            "channelAdvertised",
            "groupMembers",
            "participantUpdate",
            "E2EsecFailed",
            "error"
    };

    /**
     * Event handler to handle MCS events from the MSession and generate events for the UI to handle.
     */
    class EventHandler implements IEventListener {
        /**
         * Holds the _listenersManager monitor for the whole dispatch. Any exception, including a
         * failed cast to an event subclass or one thrown by a listener, is logged and swallowed
         * here, which also skips the remaining listeners for that event.
         */
        public void handleEvent(Event event) {
            synchronized(_listenersManager) {
                try {
                    // logStr gathers per-event detail and is logged once after the switch; a
                    // subscribed name with no case, such as an unmatched string, is still logged
                    // with only the event's toString.
                    String logStr = "Event Received: " + event;
                    switch (event.type) {
                        case "joined":
                            //
                            // Create / Activate Channels
                            //
                            if (InSessionModel.getInSessionModel().isFirstOrganizer()) {
                                // Runs on every joined event, rejoins after reconnect() included,
                                // but only when this client is the first organizer.
                                setupChannels();
                            }
                            //
                            // JOINED occurs on reconnect as well as the initial join.
                            // Notify listeners based on the event.
                            //
                            if (MCSConnector.this._reconnecting) {
                                // The flag is cleared before notifying, so a later joined event
                                // not preceded by reconnect() is reported as joinSucceeded.
                                MCSConnector.this._reconnecting = false;
                                // Every dispatch loop in this switch skips null entries before
                                // calling back.
                                for (IMSessionListener listener : _listenersManager) {
                                    if (listener != null)
                                        listener.joinReconnect();
                                }
                            } else {
                                for (IMSessionListener listener : _listenersManager) {
                                    if (listener != null) {
                                        Log.debug("JOINED listener.joinSucceeded _sessionSecret: " + listener.toString());
                                        listener.joinSucceeded();
                                        // A presenter id stored earlier by a groupMembers event
                                        // whose state was not 1 is delivered here; zero is treated
                                        // as no presenter recorded.
                                        if (MCSConnector.this._sessionInfo.getPresenterId() != 0)
                                            listener.presenterChanged(MCSConnector.this._sessionInfo.getPresenterId());
                                    }
                                }
                            }
                            break;
                        case "joinFailed":
                            // A failed join also ends a reconnect attempt, so the next joined
                            // event counts as a first join rather than a rejoin.
                            if (MCSConnector.this._reconnecting) {
                              MCSConnector.this._reconnecting = false;
                            }
                            // The cast holds only if the session delivers this subclass under this
                            // name; otherwise ClassCastException is caught and logged below.
                            JoinFailureEvent jfe = (JoinFailureEvent)event;
                            logStr += " currentState " + jfe.currentState + " reason: " + jfe.reason;
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.joinFailed(jfe.reason);
                            }
                            break;
                        case "joinTimeout":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.joinTimeout();
                            }
                            break;
                        case "connectionLost":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.connectionLost();
                            }
                            break;
                        case "securityError":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null) {
                                    listener.securityError();
                                }
                            }
                            break;
                        case "leftSession":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.leftSession();
                            }
                            break;
                        case "sessionShutdown":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.sessionShutdown();
                            }
                            break;
                        case "anchorChanged":
                            AnchorChangeEvent ace = (AnchorChangeEvent)event;
                            logStr += " channel " + ace.channel + " anchor " + ace.anchor;
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.anchorChanged();
                            }
                            break;
                        case "channelAdvertised":
                            ChannelAdvertiseEvent cae = (ChannelAdvertiseEvent)event;
                            logStr += " " + cae.currentState + " Channel:" + cae.number + " Anchor:" + cae.anchor +" ChannelType:" + cae.channelType
                                    + " State:" + cae.currentState;
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.channelAdvertised(cae.number , cae.anchor, cae.channelType, String.valueOf(cae.currentState));
                            }
                            break;
                        case "groupMembers":
                            GroupEvent ge = (GroupEvent)event;
                            logStr += ge.currentState + " " + ge.id;
                            // Group 5 is the presenter group
                            if (ge.id == 5) {
                                IntegerSet intset = ge.members;
                                // An empty group 5 leaves the stored presenter id unchanged and
                                // notifies no one.
                                if (intset.size() > 0) {
                                    // any() yields a single member, so if the group holds several
                                    // only one of them is stored and reported.
                                    int presenterId = ge.members.any();
                                    MCSConnector.this._sessionInfo.setPresenterId(presenterId);
                                    // Listeners are notified only in state 1; otherwise the presenter is
                                    // just stored and reported to the listeners later, when we join.
                                    if (ge.currentState == 1) {
                                        for (IMSessionListener listener : _listenersManager) {
                                            if (listener != null)
                                                listener.presenterChanged(presenterId);
                                        }
                                    }
                                }
                            } else {
                                // Groups other than 5 give a bare groupMembers callback with no id
                                // or member data.
                                for (IMSessionListener listener : _listenersManager) {
                                    if (listener != null)
                                        listener.groupMembers();
                                }
                            }
                            break;
                        case "participantUpdate":
                            ParticipantEvent pe = (ParticipantEvent)event;
                            logStr += "PARTICIPANT_STATUS - " + pe.currentState;
                            IntKeyedHashtable ht = pe.participants;
                            // Keys of the participants table are IntegerValue wrappers; only their
                            // int values go into the log, and listeners receive no participant
                            // data.
                            Enumeration<IntegerValue> keyEnum = ht.keys();
                            while (keyEnum.hasMoreElements()) {
                                logStr += " " + keyEnum.nextElement().value;
                            }
                            logStr += " IMSessionState: " + pe.session;

                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.participantStatus();
                            }
                            break;
                        case "dismissed":
                            logStr += "DISMISSED";
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.attendeeDismissed();
                            }
                            break;
                        case "reconnected":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.reconnected();
                            }
                            break;
                        case "reconnectFailed":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.reconnectFailed();
                            }
                            break;
                        case "error":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.onGenericError();
                            }
                            break;
                        case "E2EsecFailed":
                            for (IMSessionListener listener : _listenersManager) {
                                if (listener != null)
                                    listener.onE2ESecFailed();
                            }
                            break;
                    }
                    // Reached only when the switch completes; after an exception the stack trace
                    // is logged instead.
                    Log.info(logStr);
                } catch (Exception e) {
                    Log.error(android.util.Log.getStackTraceString(e));
                    Log.error("MCSConnector.eventHandler() " + event, e);
                }
            }
        }
    }

    /**
     * Taken from MCCSchedulerDriver.getInstance() in makeSession, run in connect, then stopped and
     * nulled in disconnect.
     */
    private MCCSchedulerDriver _driver;
    private EventHandler _eventHandler;
    /**
     * Set by setSessionInfo or makeSession; read when building join parameters and when a joined
     * event reports the presenter.
     */
    private IMCCSessionInfo   _sessionInfo;

    /**
     * Set by reconnect() and cleared by the next joined or joinFailed event; it chooses
     * joinReconnect over joinSucceeded.
     */
    private boolean _reconnecting = false;
    protected IMSession _session = null;
    /**
     * Kept after decoding so setNewPassword can reconfigure the salted session with the same
     * secret and a new password.
     */
    private DataBuffer _sessionSecret = null;
    /**
     * Read only by setupChannels, where it picks the second member set of shared channels 20, 21
     * and 22.
     */
    private boolean _isWebinar = false;
    /**
     * Receives all session callbacks and is also the lock EventHandler holds while dispatching.
     */
    private ListenersManager<IMSessionListener> _listenersManager = new ListenersManager<IMSessionListener>();

    public void setIsWebinar(boolean isWebinar) {
        _isWebinar = isWebinar;
    }

    public void setSessionInfo(IMCCSessionInfo info) {
        _sessionInfo = info;
    }

    public void registerListener(IMSessionListener listener) {
        _listenersManager.registerListener(listener);
    }

    public void unregisterListener(IMSessionListener listener) {
        _listenersManager.unregisterListener(listener);
    }

    /**
     * Requires makeSession first. Setup runs on a new thread and the caller blocks in join() until
     * it ends, so this returns only after _session.join has returned; an interrupt while waiting
     * surfaces as InterruptedException.
     */
    public IMSession connect(final int timeout) throws Exception {
        if (_session == null)
            throw new IllegalStateException("_session is null");

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    TLSSocketFactory.install(MCCSSLSocketFactory.getFactory());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A new handler is made on each call while disconnect removes only the current
                // one, so connect should not run twice without a disconnect in between.
                _eventHandler = new EventHandler();
                for (String eventName : _mSessionEvents) {
                    _session.addEventListener(eventName, _eventHandler);
                }
                // Handlers are registered and the driver run before join is issued, so events
                // produced by the join find a subscribed handler.
                _driver.run();
                _session.join(_makeSessionParam(timeout));
            }
        };
        thread.start();
        thread.join();

        return _session;
    }

    public boolean sessionExists() {
        return _session != null;
    }

    public boolean isDisconnected() {
        // Only state 2 counts as disconnected; with no session the result is false rather than an
        // exception.
        return (_session != null) && (2 == _session.getState());
    }

    public IMSession getSession()
    {
        if (_session == null)
            throw new IllegalStateException("MCSConnector.getSession() called before session was created.");
        return _session;
    }

    public void leave() throws ApiException {
        Log.debug("MCSConnector.leave()");
        // State 3 is reported as already terminated through ApiException instead of calling
        // leave() again.
        if (_session.getState() == 3) {
            throw new ApiException("Session has already been terminated.");
        } else {
            _session.leave();
        }
    }

    public void endMeeting() {
        // Unlike leave(), no state check is made before ending the session.
        _session.endSession();
    }

    public void disconnect() {
        Log.debug("MCSConnector.disconnect()");
        // Order matters: the driver stops first, the handler is removed from each event name while
        // _session is still set, and _session is nulled last; connect then throws
        // IllegalStateException until makeSession runs again.
        _driver.stop();
        _driver = null;
        for (String eventName : _mSessionEvents) {
            _session.removeEventListener(eventName, _eventHandler);
        }
        _session = null;
    }

    public void reconnect() {
        // Asynchronous; listeners are notified through the session events.
        _reconnecting = true;
        // The flag is set before the new ConnectionSpec is applied, so a joined event raised in
        // response is already treated as a rejoin.
        _session.setConnectionSpec(new ConnectionSpec());
    }

    public void makeSession(String password, IMCCSessionInfo _sessionInfo) {
        // The parameter shadows the field, hence the explicit this; the result of
        // Scheduler.getScheduler() is discarded.
        this._sessionInfo   = _sessionInfo;
        Scheduler.getScheduler();
        _driver = MCCSchedulerDriver.getInstance();
        _sessionSecret = DataBuffer.fromBase64(this._sessionInfo.getSessionSecret());
        // A null decode result selects a plain MSession; any decoded secret selects the salted
        // session configured with it and the password.
        if(_sessionSecret == null) {
            _session = new MSession();
        } else {
            SaltedSecureSession saltedSecureSession = new SaltedSecureSession();
            saltedSecureSession.setSaltChannel(5);
            saltedSecureSession.configure(_sessionSecret, password, null);
            saltedSecureSession.setDefaultSpi(1, 2);
            this._session = saltedSecureSession;
        }
    }

    public void setNewPassword(String newPassword) {
        SaltedSecureSession saltedSession = (SaltedSecureSession)this._session;
        // The cast requires makeSession to have built a SaltedSecureSession, that is, a non-null
        // secret; a plain MSession throws ClassCastException.
        saltedSession.configure(this._sessionSecret, newPassword, null);
    }

    private MSessionParam _makeSessionParam(int timeout) {
        MSessionParam param = new MSessionParam();
        // With no session info an empty MSessionParam is returned after logging, so the join gets
        // no servers, session id or role.
        if (_sessionInfo == null)
            Log.error("Session Info object is null");
        else {
            android.util.Log.i("MCC", "Before sorting: " + _sessionInfo.getStripeMembers().toString());
            // The return value is ignored and the list is fetched again, so the sort has to
            // reorder that same list in place for the server order below to follow it.
            ConnectivityUtil.sortStripeMembers(_sessionInfo.getStripeMembers());
            android.util.Log.i("MCC", "After sorting: " + _sessionInfo.getStripeMembers().toString());
            List<IStripeMember> stripeMembers = _sessionInfo.getStripeMembers();
            int numOfStripes = stripeMembers.size();

            ServerDef[] serverDefArray = new ServerDef[numOfStripes];
            for (int i = 0; i < numOfStripes; i++) {
                IStripeMember stripeMember = stripeMembers.get(i);
                // One ServerDef per stripe member, keyed by its participant id, each URL using
                // type 1, the server's IP address and port 443. Example: members with 2 and 3
                // servers give a serverList of length 2 holding 2 and 3 URLs.
                ServerDef serverDef = new ServerDef(stripeMember.getParticipantId(),0);

                List<IServer> serverList = stripeMember.getServerList();
                int numOfServers = serverList.size();
                ServerUrl[] serverUrlArray = new ServerUrl[numOfServers];
                for (int j = 0; j < numOfServers; j++) {
                    IServer serv = serverList.get(j);
                    ServerUrl serverUrl = new ServerUrl(1, serv.getIpAddress(), SSL_PORT_NUMBER);
                    serverUrlArray[j] = serverUrl;
                }
                serverDef.urlList = serverUrlArray;
                serverDefArray[i] = serverDef;
            }
            param.serverList = serverDefArray;
            // The session id must be a decimal string in long range, or NumberFormatException is
            // thrown.
            param.sessionID = Long.parseLong( _sessionInfo.getSessionId());
            param.useTLS = true;
            param.connSpec = new ConnectionSpec();

            ISessionInfo.Role role = _sessionInfo.getRole();
            // Each known role maps to a fixed code; any other value, null included, is logged and
            // falls back to the ATTENDEE code 272.
            if (role == ISessionInfo.Role.ATTENDEE) {
                param.role = 272;
            } else if (role == ISessionInfo.Role.PANELIST) {
                param.role = 274;
            } else if (role == ISessionInfo.Role.ORGANIZER) {
                param.role = 273;
            } else {
                Log.error("Unexpected user role value (" + role + ").  Expected values are 0(attendee), 1(panelist), 2(organizer)");
                param.role = 272;
            }
            param.roleToken = _sessionInfo.getRoleToken();
            param.commProtoVersion = _sessionInfo.getCommProtocolVersion();
            param.joinTimeout = timeout;
        }
        return param;
    }


    /**
     * Set up the MCS session for organizers
     */
    private void setupChannels() {
        // These sets are the member groups for channels 10, 11, 15 and 23 and shared channels 20
        // to 22; participantsGrp is {2, 3, 5}, organizersOnly {3}, panelistOrganizer {9, 5},
        // presenterGroup {5} and panelistGroup {9}.
        IntegerSet participantsGrp = new IntegerSet();
        participantsGrp.add(2);
        participantsGrp.add(3);
        participantsGrp.add(5);

        IntegerSet organizersOnly = new IntegerSet();
        organizersOnly.add(3);

        IntegerSet panelistOrganizer = new IntegerSet();
        panelistOrganizer.add(9);
        panelistOrganizer.add(5);

        IntegerSet presenterGroup = new IntegerSet();
        presenterGroup.add(5);

        IntegerSet panelistGroup = new IntegerSet();
        panelistGroup.add(9);

        _session.activate(10, 3, participantsGrp);
        _session.activate(11, 3, participantsGrp);
        _session.activate(15, 1, participantsGrp);

        /**
         * Shared channels; their recipients depend on whether this is a webinar
         */
        _session.activateShared(20, participantsGrp, (_isWebinar) ? organizersOnly : participantsGrp);
        // Example: with _isWebinar true, channel 21 goes from organizersOnly {3} to
        // panelistOrganizer {9, 5}; when false, its second set is participantsGrp {2, 3, 5}.
        _session.activateShared(21, organizersOnly, (_isWebinar) ? panelistOrganizer : participantsGrp);
        _session.activateShared(22, presenterGroup, (_isWebinar) ? panelistGroup : participantsGrp);
        _session.activate(23, 3, panelistGroup);
    }
}
