/*
 * Wraps one MCAPI session. makeSession builds either a plain session or a salted secure session,
 * depending on whether the session secret decodes. connect registers an inner EventHandler for
 * every name in _mSessionEvents, runs the scheduler driver and joins on a worker thread the caller
 * waits for. The handler then passes each event on to every registered IMSessionListener. Calls
 * must go makeSession, then connect, then leave, endMeeting or reconnect as needed. disconnect
 * comes last: it stops the driver and clears the session, so connect fails until makeSession runs
 * again.
 */
package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.ISessionInfo;
import com.pelvaro.commoncomponents.universal.gotomeeting.IMSessionListener;
import com.pelvaro.commoncomponents.universal.gotomeeting.IMeetingPasswordHandler;
import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.ListenersManager;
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
import com.seltaren.foundation.utils.TextUtil;
import com.seltaren.platform.MCAPI.AnchorChangeEvent;
import com.seltaren.platform.MCAPI.ChannelAdvertiseEvent;
import com.seltaren.platform.MCAPI.ConnectionSpec;
import com.seltaren.platform.MCAPI.GroupEvent;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.JoinFailureEvent;
import com.seltaren.platform.MCAPI.MSession;
import com.seltaren.platform.MCAPI.MSessionParam;
import com.seltaren.platform.MCAPI.ParticipantStatusEvent;
import com.seltaren.platform.MCAPI.SaltedSecureSession;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Connects to an MCS session and forwards its events to registered listeners.
 */
public class MCSConnector implements IMeetingPasswordHandler {
    /**
     * Port placed in the single server URL that _makeSessionParam builds for the join.
     */
    private static final int SSL_PORT_NUMBER = 443;

    /**
     * connect adds the handler under each of these fourteen names and disconnect removes it under
     * the same names. EventHandler.handleEvent has one branch per name.
     */
    private static final String[] _mSessionEvents = {"joined", "joinFailed", "joinTimeout",
            "reconnected", "reconnectFailed", "connectionLost", "securityError",
            "leftSession", "sessionShutdown", "dismissed", "anchorChanged",
            "channelAdvertised", "groupMembers", "participantStatus"};

    /**
     * Set by makeSession, run in connect's worker thread, then stopped and set to null by
     * disconnect.
     */
    private MCCSchedulerDriver _driver;

    private ISessionInfo _sessionInfo;

    /**
     * A new instance is made on each connect. disconnect removes whichever instance is held at
     * that moment.
     */
    private EventHandler _eventHandler;

    /**
     * Set by reconnect and cleared by the next joined or joinFailed event. While set, a joined
     * event is reported as joinReconnect instead of joinSucceeded.
     */
    private boolean _reconnecting = false;

    /**
     * Null before makeSession and after disconnect. connect and getSession throw
     * IllegalStateException while it is null.
     */
    protected IMSession _session = null;
    /**
     * Decoded from the session info's secret in makeSession. A null result selects a plain
     * MSession.
     */
    private DataBuffer _sessionSecret = null;
    /**
     * Read only by setupChannels, so it must be set before the joined event arrives.
     */
    private boolean _isWebinar = false;
	
	/**
	 * EventHandler locks this object while dispatching. Events are therefore handed to listeners
	 * one at a time.
	 */
	private ListenersManager<IMSessionListener> _listenersManager = new ListenersManager<IMSessionListener>();

    public void setIsWebinar(boolean isWebinar) {
        _isWebinar = isWebinar;
    }

    /**
     * makeSession also assigns this field and overwrites whatever was set here.
     */
    public void setSessionInfo(ISessionInfo sessionInfo) {

        _sessionInfo = sessionInfo;
    }

    public void registerListener(IMSessionListener listener) {
        _listenersManager.registerListener(listener);
    }

    public void unregisterListener(IMSessionListener listener) {
        _listenersManager.unregisterListener(listener);
    }

    /**
     * Requires makeSession first. The join runs on a new thread, and the caller blocks in
     * thread.join until that thread's run returns. It then returns the same session object
     * makeSession created. An interrupt while waiting surfaces as InterruptedException.
     */
    public IMSession connect() throws Exception {
        if(_session == null) {
            throw new IllegalStateException("_session is null");
        }

        Thread thread = new Thread() {
            public void run()
            {
                try {
                    // If installing the socket factory fails, the stack trace is printed and the
                    // listener registration and join still go ahead.
                    TLSSocketFactory.install(MCCSSLSocketFactory.getFactory());
                } catch(IOException e) {
                    e.printStackTrace();
                } 
                _eventHandler = new EventHandler();
                for (String eventName : _mSessionEvents)
                    _session.addEventListener(eventName, _eventHandler);
                // The driver runs before join, on the same worker thread that then calls join.
                _driver.run();
      
                // Parameters are built from _sessionInfo as it stands when this thread runs.
                _session.join(_makeSessionParam());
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
    	// True only when a session exists and its state code equals 2. With no session it returns
    	// false.
    	return (_session != null && 2 == _session.getState());
    }

    public IMSession getSession() {
        if(_session == null) {
            throw new IllegalStateException("MCSConnector.getSession() called before session was created.");
        }
        return _session;
    }

    /**
     * Requires a session from makeSession; it is not checked here.
     */
    public void leave() {
        Log.debug("MCSConnector.leave()");
        _session.leave();
    }

    public void endMeeting() {
        _session.endSession();
    }

    /**
     * The driver is stopped before the listeners are removed, and the session is cleared last.
     * Removal uses _eventHandler, so it detaches the handler from the latest connect.
     */
    public void disconnect()  {
        Log.debug("MCSConnector.disconnect()");
        _driver.stop();
        _driver = null;
        for (String eventName : _mSessionEvents) {
            _session.removeEventListener(eventName, _eventHandler);
        }
        _session = null;
    }

    /**
     * The flag is set before the new ConnectionSpec is applied. The joined event that follows can
     * then be routed to joinReconnect.
     */
    public void reconnect()  {
        _reconnecting = true;
        _session.setConnectionSpec(new ConnectionSpec());
    }


    /**
     * sessionInfo must be non-null, because its secret is read right away. Example: if the Base64
     * decode returns null, a plain MSession is made. Otherwise a SaltedSecureSession is configured
     * with the decoded secret and the fixed values shown.
     */
    public IMSession makeSession(ISessionInfo sessionInfo) {
        _sessionInfo = sessionInfo;
        Scheduler.getScheduler();
        _driver = MCCSchedulerDriver.getInstance();
        _sessionSecret = TextUtil.fromBase64(_sessionInfo.getSessionSecret());

        IMSession session = null;

        if (_sessionSecret == null) {
            Log.info("No E2Esec.");
            session = new MSession();
        } else {
            SaltedSecureSession ssSession = new SaltedSecureSession();
            ssSession.setSaltChannel(5);
            ssSession.configure(_sessionSecret, null, null);
            ssSession.setDefaultSpi(1, 2);
            session = ssSession;
        }
        
        _session = session;
        return _session;
    }

    
    /**
     * With null session info, only an error is logged and a parameter object with default fields
     * is returned. A session id that is not a decimal long makes Long.parseLong throw
     * NumberFormatException.
     */
    protected MSessionParam _makeSessionParam() {

        MSessionParam param = new MSessionParam();
        if (_sessionInfo == null) {
            Log.error("Session Info object is null");
        }
        else {
            // Builds a single server entry holding a single URL: the session's server IP on port
            // 443.
            ServerUrl serverURL = new ServerUrl(1, _sessionInfo.getServerIP(), SSL_PORT_NUMBER);

            int participantId = _sessionInfo.getParticipantId();
            ServerDef sdef = new ServerDef(participantId, 0);
            sdef.urlList = new ServerUrl[]{serverURL};

            param.serverList = new ServerDef[]{sdef};

            param.sessionID = Long.parseLong(_sessionInfo.getSessionId());
            param.useTLS = true;

            param.connSpec = new ConnectionSpec();

            // MCS role codes: 272 attendee, 274 panelist, 273 organizer
            int role=_sessionInfo.getRole();
            // Example: role 1 gives 274, and role 7 logs the error and falls back to 272.
            if (role == 0) param.role = 272;
            else if (role == 1) param.role = 274;
            else if (role == 2) param.role = 273;
            else {
                Log.error("Unexpected user role value (" + role
                        + ").  Expected values are 0(attendee), 1(panelist), 2(organizer)" );
                param.role = 272;
            }

            param.roleToken = _sessionInfo.getRoleToken();
            param.commProtoVersion = _sessionInfo.getCommProtocolVersion();
        }


        return param;
    }


    /**
     * Activates channels with group sets built here: participants {2,3,5}, organizers {3},
     * panelists and presenters {9,5}, presenter {5}, panelists {9}. Only the joined branch calls
     * it, and only for the first organizer.
     */
    private void setupChannels() {
        IntegerSet participantsGrpSet = new IntegerSet();
        participantsGrpSet.add(2);
        participantsGrpSet.add(3);
        participantsGrpSet.add(5);
        IntegerSet organizersGrpSet = new IntegerSet();
        organizersGrpSet.add(3);
        IntegerSet panelistsAndPresentersGrpSet = new IntegerSet();
        panelistsAndPresentersGrpSet.add(9);
        panelistsAndPresentersGrpSet.add(5);
        IntegerSet presenterGrpSet = new IntegerSet();
        presenterGrpSet.add(5);
        IntegerSet panelistsGrpSet = new IntegerSet();
        panelistsGrpSet.add(9);

        // Channels 10, 11 and 15 are all activated for the participants set. Channel 15 passes 1
        // instead of 3 as the middle argument.
        _session.activate(10, 3,
                participantsGrpSet);
        _session.activate(11, 3,
                participantsGrpSet);
        _session.activate(15, 1,
                participantsGrpSet);

        // The second set depends on _isWebinar. In a webinar, channel 20 gets {3}, 21 gets {9,5}
        // and 22 gets {9}. Otherwise all three get the participants set {2,3,5}.
        _session.activateShared(20,
                participantsGrpSet,
                (_isWebinar) ? organizersGrpSet : participantsGrpSet);
        _session.activateShared(21,
                organizersGrpSet,
                (_isWebinar) ? panelistsAndPresentersGrpSet : participantsGrpSet);
        _session.activateShared(22,
                presenterGrpSet,
                (_isWebinar) ? panelistsGrpSet : participantsGrpSet);

        // Channel 23 is activated for the panelists set {9} whether or not the session is a
        // webinar.
        _session.activate(23, 3,
                panelistsGrpSet);
    }

    /**
     * Does nothing with the password.
     */
    public void setPassword(String password) {
    }

    /**
     * Event handler for MCSEvents
     */
    class EventHandler implements IEventListener {

        /**
         * Matches e.type against the registered names and calls the matching callback on every
         * non-null listener. It also adds event details to logMsg.
         */
        public void handleEvent(Event e) {
            synchronized (_listenersManager) {

                try {
                    // Grows in each branch and is logged once at the end, but only if no exception
                    // occurs.
                    String logMsg = "Event Received: " + e;

                    if (e.type.equals("joined")) {
                        // Channel setup happens only when InSessionModel reports the first
                        // organizer. It runs before any listener is told about the join.
                        if (InSessionModel.getInSessionModel().isFirstOrganizer()) {
                            setupChannels();
                        }

                        if (_reconnecting) {
                            _reconnecting = false;
                            for (IMSessionListener l : _listenersManager) {
                                if (l != null) {
                                    l.joinReconnect();
                                }
                            }
                        } else {
                            for (IMSessionListener l : _listenersManager) {
                                
                                if (null != l) {
                                    Log.debug("JOINED listener.joinSucceeded _sessionSecret: " + l.toString());
                                    l.joinSucceeded();
                                    // presenterChanged is sent after joinSucceeded only when the
                                    // session info already holds a non-zero presenter id.
                                    if (_sessionInfo.getPresenterId().intValue() != 0) {
                                        l.presenterChanged(_sessionInfo.getPresenterId());
                                    }
                                }
                            }
                        }

                    } else if (e.type.equals("joinFailed")) {
                        // A failed join also ends a pending reconnect, so a later joined event
                        // counts as a fresh join.
                        if (_reconnecting) {
                            _reconnecting = false;
                        }
                        // Reason and state go into the log. Listeners receive only the reason.
                        JoinFailureEvent evt = (JoinFailureEvent) e;
                        logMsg += " currentState " + evt.currentState + " reason: " + evt.reason;
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.joinFailed(evt.reason);
                            }
                        }

                    } else if (e.type.equals("joinTimeout")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.joinTimeout();
                            }
                        }

                    } else if (e.type.equals("connectionLost")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.connectionLost();
                            }
                        }

                    } else if (e.type.equals("securityError")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.securityError();
                            }
                        }

                    } else if (e.type.equals("leftSession")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.leftSession();
                            }
                        }
                    } else if (e.type.equals("sessionShutdown")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.sessionShutdown();
                            }
                        }
                    } else if (e.type.equals("anchorChanged")) {
                        AnchorChangeEvent evt = (AnchorChangeEvent) e;
                        logMsg += " channel " + evt.channel + " anchor " + evt.anchor;
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.anchorChanged();
                            }
                        }

                    } else if (e.type.equals("channelAdvertised")) {
                        ChannelAdvertiseEvent evt = (ChannelAdvertiseEvent) e;
                        logMsg += " " + evt.currentState + " Channel:" + evt.number
                                + " Anchor:" + evt.anchor
                                + " ChannelType:" + evt.channelType
                                + " State:" + evt.currentState;
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.channelAdvertised(evt.number, evt.anchor, evt.channelType, String.valueOf(evt.currentState));
                            }
                        }

                    } else if (e.type.equals("groupMembers")) {
                        GroupEvent groupEvent = (GroupEvent) e;
                        logMsg += groupEvent.currentState + " " + groupEvent.id;

                        // group 5 is the presenters group
                        if (groupEvent.id == 5) {

                            // check the size of the groupEvent.members
                            IntegerSet presenterId = groupEvent.members;
                            // An empty member set for group 5 changes nothing and notifies no one.
                            if (presenterId.size() > 0) {

                                // any() takes one member as the presenter, so if group 5 has
                                // several members, only one is recorded.
                                int presenter = groupEvent.members.any();
                                _sessionInfo.setPresenterId(presenter);

                                // The presenter id is saved even when currentState is not 1.
                                // Listeners hear of it only when the state is 1.
                                if (groupEvent.currentState == 1) {

                                    for (IMSessionListener l : _listenersManager) {

                                        if (l != null) {
                                            l.presenterChanged(presenter);
                                        }
                                    }
                                }
                            }
                        } else {

                            // Groups other than 5 get the notice with no details passed on.
                            for (IMSessionListener l : _listenersManager) {
                                if (l != null) {
                                    l.groupMembers();
                                }
                            }
                        }

                    } else if (e.type.equals("participantStatus")) {
                        ParticipantStatusEvent evt = (ParticipantStatusEvent) e;
                        logMsg += "PARTICIPANT_STATUS - " + evt.currentState;
                        IntKeyedHashtable ht = evt.participants;

                        // Participant keys are only appended to the log. Listeners receive no
                        // participant data.
                        Enumeration<IntegerValue> k = ht.keys();
                        IntegerValue val = null;
                        while (k.hasMoreElements()) {
                            val = k.nextElement();
                            logMsg += " " + val.value;
                        }
                        logMsg += " IMSessionState: " + evt.session;

                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.participantStatus();
                            }
                        }

                    } else if (e.type.equals("dismissed")) {
                        logMsg += "DISMISSED";
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.attendeeDismissed();
                            }
                        }

                    } else if (e.type.equals("reconnected")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.reconnected();
                            }
                        }
                    } else if (e.type.equals("reconnectFailed")) {
                        for (IMSessionListener l : _listenersManager) {
                            if (l != null) {
                                l.reconnectFailed();
                            }
                        }
                    }

                    // Events whose type matches no branch are still logged here with the basic
                    // message.
                    Log.info(logMsg);

                } catch (Exception ex) {
                    // Any exception from a listener or a cast is caught and logged twice. The
                    // built logMsg is dropped.
                    Log.error(android.util.Log.getStackTraceString(ex));
                    Log.error("MCSConnector.eventHandler() " + e, ex);
                }
            }
        }
    }
}
