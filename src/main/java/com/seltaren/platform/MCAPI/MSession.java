package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.crypto.SecureRandom;
import com.seltaren.foundation.event.EventDispatcher;
import com.seltaren.foundation.scheduler.CallbackTask;
import com.seltaren.foundation.scheduler.ICallbackDriver;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;
import com.seltaren.foundation.utils.TextUtil;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.EngineFactory;
import com.seltaren.platform.sessionLayer.ChannelElement;
import com.seltaren.platform.sessionLayer.ChannelStateMgr;
import com.seltaren.platform.sessionLayer.EPSession;
import com.seltaren.platform.sessionLayer.GroupStateMgr;
import com.seltaren.platform.sessionLayer.IEPSession;
import com.seltaren.platform.sessionLayer.ISessionListener;
import com.seltaren.platform.sessionLayer.ParticipantElement;
import com.seltaren.platform.sessionLayer.ParticipantStateMgr;
import com.seltaren.platform.sessionLayer.SessionStateMgr;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;
import com.seltaren.platform.transportLayer.ConnectRequest;
import com.seltaren.platform.transportLayer.ITransportFactory;
import com.seltaren.platform.transportLayer.JoinOptions;
import com.seltaren.platform.transportLayer.ParticipantTimeoutsOptions;
import com.seltaren.platform.transportLayer.RetransmitOption;
import com.seltaren.platform.transportLayer.TransportFactory;

import java.util.Enumeration;

//###############################################################################

/**
 * <p>Internal implementation class for the multichannel client session class.</p>
 * <p>
 *    Methods may be overriden to provide alternate implementation when required
 *    to support regression testing. When overriding, methods should be declared
 *    as protected so they may be used in test cases.</p>
 */
public class MSession
	extends EventDispatcher
	implements IMSession, ISessionListener, ITimerDriver
{
	/**
	 * Access control-list for participants: only participants allowed to send or receive
	 */
	public final static IntegerSet	participantACL = new IntegerSet(new int[] {2});
	
	protected Scheduler 	_scheduler = Scheduler.getScheduler();
	/** Session lock to allow access from alternate threads */
	protected Object		_sessionLock = new Object();

	/**
	 * Stays 0 until the first handleJoinSuccess. _subscribe treats a non-zero value as joined, and
	 * channels created while it is 0 are enabled on join instead.
	 */
	private int				_pid = 0;							/** local participant id */
	private boolean			_isOrganizer = false;				/** organizer status */
	private int				_firstOrganizer = 0;				/** id of first organizer */
	/**
	 * Sixteen random bytes made once per instance and sent as the connect cookie. Since join is
	 * only accepted in state 0, each instance sends it in a single join.
	 */
	private final byte[]	_cookie = (new SecureRandom()).generateSeed(16);

	private IEPSession		_session = null;					/** underlying session */
	private ParticipantStateMgr  _participantStateMgr = new ParticipantStateMgr();
	private GroupStateMgr   _groupStateMgr = new GroupStateMgr();
	private SessionStateMgr _sessionStateMgr = new SessionStateMgr();

	/** 0 initial, 1 connected, 2 disconnected, 3 terminated */
	private int				_state = 0;
	/**
	 * Once set, by leave() or a session shutdown, a disconnect terminates with LEFT instead of
	 * moving to state 2.
	 */
	private boolean			_leaving = false;

	/** Delay before terminating session upon leaving (when the network is unreachable) */
	public final int			terminationDelay = 5* 1000;
	/** timer to cleanly terminate when disconnected */
	private TimerTask		   _terminationTimer = null;
	/** packet id generator */
	private MChannel.PacketIdGenerator _pktIdGen = new MChannel.PacketIdGenerator();

	private final ChuuMap		_channels = new ChuuMap();			/** active channels */
	private final ChuuMap		_advertised = new ChuuMap();			/** advertised channels */
	/**
	 * Subscribe requests made before the channel was advertised, keyed by channel with the
	 * requested type. handleAdvertisedChannel removes the entry.
	 */
	private final ChuuMap		_speculated = new ChuuMap();			/** speculative subscribes */
	/**
	 * Channel number to last known anchor, 0 until the first handleAnchorChange. Set to null by
	 * _dispose.
	 */
	private IntKeyedHashtable	_anchors = new IntKeyedHashtable();	/** anchor-tracking subscribe */
	private final JoinOptions	_joinOptions = new JoinOptions();	/** join-time options */
	/**
	 * Collects participant updates until a null element ends the batch.
	 */
	private ParticipantEvent	_participantEvent = null;			/** buffered event */
	private final IntKeyedHashtable _participants = new IntKeyedHashtable(); /** participants */

//*******************************************************************************
//_______________________________________________________________________________

	/** Creates a multichannel session */
	public MSession()
	{
		Log.info("Platform V1.20.257 Built from java240 branch on 08/01/2016 at 06:35 PM using JDK 1.6.0_27");
	}
	
//*******************************************************************************
//                     IMSessionState implementation
//_______________________________________________________________________________

	/**
	 * Get current session state.
	 * @see IMSession#getState	
	 */
	public int getState()
	{
		int ret;
		synchronized (_sessionLock) {
			ret = _state;
		}
		return ret;
	}

	/**
	 * Get my participant id. Will return 0 if session is not
	 * connected.
	 * @see IMSession#getParticipantId	
	 */
	public int getParticipantId()
	{
		return _pid;
	}

	/**
	 * Is participant identified by <b>PID</b> an <b>organizer</b>?
	 *
	 * @param pid 	Unique id of participant to check. PID 0 or my PID returns
	 * 				my own role.
	 * @return 		true, if the participant is an organizer, false otherwise. 
	 *
	 * @see IMSession#isOrganizer	
	 */
	public boolean isOrganizer(int pid)
	{
		boolean ret;
		// Pid 0 stands for ourselves.
		if (pid==0 || pid==_pid) {
			ret = _isOrganizer;
		} else {
			ParticipantState part = (ParticipantState) _participants.get(pid);
			// An unknown pid gives false. The role holds the API value written by
			// handleParticipantState.
			ret = (part!=null && part.role==273);
		}
		return ret;
	}

	/**
	 * Get PID of <b>first organizer</b> to join the session.
	 * @return  Returns the participant id of the first organizer, 0 if not available. 
	 * @see IMSession#getFirstOrganizer	
	 */
	public int getFirstOrganizer()
	{
		return _firstOrganizer;
	}

	/** 
	 * Get current time.
	 *
	 * @return Returns estimate of current wall time.
	 *
	 * @see IMSession#getTime	
	 */
	public long getTime()
	{
		// Needs a joined, not yet terminated session; _session is null before join and after
		// _dispose.
		return _session.getTime();
	}
	
	/** 
	 * Get join time.
	 *
	 * @return Returns time of last join, in wall time. 
	 *
	 * @see IMSession#getJoinTime	
	 */
	public long getJoinTime()
	{
		return _session.getJoinTime();
	}

//*******************************************************************************
//                          IMSession methods
//_______________________________________________________________________________


	/** 
	 * Join conferencing session.
	 *
	 * <p>
	 * Call this method to start a conference connection. Upon completion, either a
	 * <b>joined</b> or <b>joinFailed</b> event is dispatched to the listener, if any.
	 * </p><p>
	 * <b>Note:</b> Passing a zero <b>sessionTimeout</b> value in the
	 * <b>joinParams</b> argument indicates to use the default session timeout
	 * value.
	 * </p>
	 *
	 * @param joinParams		Session parameters for join operation.
	 *
	 * @see IMSession#join	
	 */
	public void join(MSessionParam joinParams)
	{
		Log.info("MSession.join(): session="+joinParams.sessionID
				+" CPV="+joinParams.commProtoVersion
				+" method="+joinParams.connSpec
				+ " servers: " + TextUtil.arrayToString(joinParams.serverList));

		if (!joinParams.isValid()) {
			throw new IllegalArgumentException("invalid session parameters.");
		}
		
		// A join is accepted only once per instance. After termination the state is 3, so a new
		// MSession is needed.
		if (_state != 0) {
			throw new IllegalStateException("cannot join in state "+_state);
		}
		if (!joinParams.useTLS) {
			Log.warn("MSession: join without TLS.");
		}

		synchronized (_sessionLock) {
			ConnectRequest connRequest = new ConnectRequest();
			connRequest.protoVersion = joinParams.commProtoVersion;
			connRequest.entity = 5;
			connRequest.cookie = _cookie;
			connRequest.sessionId = joinParams.sessionID;
			connRequest.roleToken = joinParams.roleToken;
			connRequest.role = _convertRole(joinParams.role);
			// The requested role decides this first; a role-3 participant update can later set it
			// true.
			_isOrganizer = (joinParams.role == 273);
		
			// A zero or negative timeout leaves timeoutOption unset, so the default applies.
			if (joinParams.sessionTimeout>0) {
				_joinOptions.timeoutOption = new ParticipantTimeoutsOptions();
				_joinOptions.timeoutOption.gone = joinParams.sessionTimeout;
			}
			_joinOptions.retransmitOption = new RetransmitOption(joinParams.retransmitLimit,
													joinParams.retransmitBatch);
			// The same _joinOptions already holds the channels added by subscribeOnJoin before
			// join.
			connRequest.joinOptions = _joinOptions;
		
			_session = _createEPSession(joinParams);
	
			try {
				// The timeout is given in seconds and passed in ms, e.g. 30 becomes 30000. The
				// outcome arrives later through handleJoinSuccess or handleJoinFailure.
				_session.join(connRequest, joinParams.joinTimeout * 1000);
			} catch (Exception e) {
				Log.error("Error joining session: " + e);
				throw new RuntimeException("failed to join session");
			}
		}
	}

	/** 
	 * Update connection method after joining a session.
	 *
	 * @param connSpec		connection specification
	 *
	 * @see IMSession#setConnectionSpec	
	 */
	public void setConnectionSpec(ConnectionSpec connSpec)
	{
		int connMethod = connSpec.method;
		synchronized (_sessionLock) {
			Log.info("MSession.setConnectionSpec(): method= "+connMethod);

			// Before join there is no session, so the method must come from
			// MSessionParam.connSpec.
			if (_session==null) {
				Log.error("Session NOT connected, set connection spec using session parameters.");
			} else {
				_session.setConnectionMethod(connMethod);
			}
		}
	}

	/** 
	 * Request to leave session.
	 *
	 * <p>
	 * A <b>left session</b> event will be dispatched to the listener, if any.
	 * If no disconnect is seen within {@link #terminationDelay} milliseconds,
	 * the session is terminated anyway.
	 * </p>
	 *
	 * @see IMSession#leave	
	 */
	public void leave()
	{
		synchronized (_sessionLock) {
			Log.info("MSession: leaving session, current state "+_state);
			_leaving = true;
		
			// In any state other than 1 (not yet joined, disconnected or terminated) termination
			// is immediate.
			if (_state != 1) {
				// We are already disconnected/terminated, terminate now.
				_terminateSession(MSessionEvent.LEFT);
			} else {
				// trigger departure sequence
				_participantStateMgr.leave();
			    // Note: protect against orphan sessions when disconnected:
			    // no "left session" event will be received
				if (_terminationTimer==null) {
					// Created only once even if leave() is called again. After terminationDelay,
					// 5000 ms, driveTimeout forces LEFT.
					_terminationTimer = new TimerTask( this, terminationDelay, true);
					_terminationTimer.start();
				}
			}
		}
	}

	/** 
	 * Dismiss a participant from the conference.
	 *
	 * @param pid 	 Participant id of participant to dismiss.
	 *
	 * @see IMSession#dismissParticipant	
	 */
	public void dismissParticipant(int pid)
	{
		synchronized (_sessionLock) {
			_participantStateMgr.dismiss(pid);
		}
	}

	/** 
	 * Promote a participant to <b>organizer</b> or demote to <b>participant</b>.
	 *
	 * @param pid 	Participant id of participant to promote/demote.
	 * @param role  The new role (API role value).
	 *
	 * @see IMSession#promoteParticipant	
	 */
	public void promoteParticipant(int pid, int role)
	{
		synchronized (_sessionLock) {
			_participantStateMgr.promote(pid, _convertRole(role));
		}
	}

	/** Install or update a <b>PID group</b>.
	 *
	 * @param groupId 	 Unique id of group.
	 * @param pids		 Participants in the group.
	 * @see IMSession#setGroup	
	 */
	public void setGroup(int groupId, IntegerSet pids)
	{
		synchronized (_sessionLock) {
			// A missing group is only logged, not thrown.
			if (!_groupStateMgr.setMembers(groupId, pids)) {
				Log.error("MSession: group does not exist.");
			}
		}
	}

	/** 
	 * End session.
	 *
	 * <p>
	 * If the operation succeeds, a <b>sessionShutdown</b> event will be dispatched to 
	 * the listener, if any.
	 * </p>
	 *
	 * @see IMSession#endSession	
	 */
	public void endSession()
	{
		synchronized (_sessionLock) {
			_sessionStateMgr.endSession();
		}
	}

	/** 
	 * Create shared channel and return the corresponding session channel object.
	 * <p>
	 * The <b>shared</b> channel is always of type duplex and is anchored at
	 * the server.
	 * </p>  
	 *
	 * @param number Shared channel number. 
	 * @param sendAcl Send access-control list.
	 * @param receiveAcl Set of ids that are allowed to subscribe to this channel.
	 * @return The corresponding {@link MChannel MChannel} object created or looked up.
	 * @see IMSession#activateShared
	 */
	public IMChannel activateShared(int number, IntegerSet sendAcl,
											IntegerSet receiveAcl)
	{
		MChannel ret = null; // IMChannel
		synchronized (_sessionLock) {
			if (_channelPermitted()) {
				// A null ACL defaults to participantACL.
				sendAcl = (sendAcl==null) ? participantACL : sendAcl;
				receiveAcl = (receiveAcl==null) ? participantACL : receiveAcl;
				// Shared channels use the server anchor whatever the caller's pid, and are always
				// type 3.
				ret = _subscribe(new ChannelUUId(2000000000,
												number),
								 3, sendAcl, receiveAcl);
			}
		}
		return ret; // IMChannel
	}

	/** 
	 * Create channel and return the corresponding session channel object.
	 * <p>
	 * Once created, calling activate again on the same channel is legal.
	 * </p>  
	 *
	 * @param number  Channel number. 
	 * @param type    Channel type. 
	 * @param acl 	  Set of ids that are allowed to subscribe (and send) to this channel.
	 * 				  If omitted, defaults to {@link #participantACL}.
	 * @return The corresponding {@link MChannel MChannel} object created or looked up.
	 * @see IMSession#activate	
	 */
	public IMChannel activate(int number, int type, IntegerSet acl)
	{
		IMChannel ret = null;
		MChannel chan;
		synchronized (_sessionLock) {
			if (_channelPermitted()) {
				// Type 3 gets the server anchor; other types are anchored at our own pid.
				int anchor = _deduceAnchor(type,_session.getParticipantId());
				ChannelUUId chuu = new ChannelUUId(anchor, number);
				acl = (acl==null) ? participantACL : acl;
				// An unknown type returns null after the anchor was computed.
				switch (type) {
					case 1 : // send only
						chan = _subscribe(chuu, type, acl, null);
						break;
					case 2 : // receive only
						chan = _subscribe(chuu, type, null, acl);
						break;
					case 3 : // duplex
						chan = _subscribe(chuu, type, acl, acl);
						break;
					default:
						Log.error("MSession: activate unsupported channel type "+type);
						chan = null;
				}
				ret = chan;
			}
		}
		return ret;
	}

	/** 
	 * Create channel and return the corresponding session channel object,
	 * using the default access-control list.
	 *
	 * @param number  Channel number. 
	 * @param type    Channel type. 
	 * @return The corresponding {@link IMChannel IMChannel} object created or looked up.
	 *
	 * @see IMSession#activate				
	 */
	public IMChannel activate(int number, int type)
	{
		synchronized (_sessionLock) {
			// Java monitors are reentrant, so the nested lock in the three-argument activate is
			// allowed.
			return activate(number, type, null);
		}
	}

	/** 
	 * Subscribe to a channel and return the corresponding session object. 
	 *
	 * <p>
	 * If the channel was not yet advertised, the subscription is kept as
	 * speculative and flow is enabled when the channel is advertised.
	 * Returns null if the channel exists with a different type.
	 * </p>
	 *
	 * @param pid 	  Id of participant who owns the channel.
	 * @param number  Channel number. 
	 * @param type    Channel type.
	 *
	 * @return Returns channel to subscribe to, null if fails.
	 *
	 * @see IMSession#subscribe		
	 */
	public IMChannel subscribe(int pid, int number, int type)
	{
		MChannel ret = null;
		// Pid 0 gets past this check, but _deduceAnchor then throws for any type except 3.
		if (pid>0 && pid==_pid) {
			Log.error("MSession: subscribe to own channel "+number);
		} else {
			synchronized (_sessionLock) {
				if (_channelPermitted()) {
					ChannelUUId chuu = new ChannelUUId(
												_deduceAnchor(type,pid),
												number);
					ret = _subscribe(chuu, type, null, null);
				}
			}
		}
		return ret;
	}

	/**
	 * Do we permit create a (new) channel at this time?
	 * Channels can be created when connected or reconnecting.
	 * Else, not.
	 */
	private boolean _channelPermitted()
	{
		boolean ret = true;
		// State 2 is allowed so channels can be requested while reconnecting.
		if (_state==1 || _state==2) {
			// normal case
		} else {
			Log.error("MSession: create channel in state "+_state);
			ret = false;
		}
		return ret;
	}

	/** 
	 * Register a channel to be subscribed upon joining the session.
	 * <p>
	 * Only allowed before joining.
	 *
	 * @param number  Channel number. 
	 * @param type    Channel type.
	 * @param mode    Auto subscribe mode; mode 4 tracks the channel anchor.
	 * @return	Returns channel to subscribe to, null if fails.
	 *
	 * @see IMSession#subscribeOnJoin	
	 */
	public IMChannel subscribeOnJoin(int number, int type, int mode)
	{
		MChannel ret = null;
		synchronized (_sessionLock) {
			// Only before join, because these channels travel in the join options.
			if (_state != 0) {
				Log.error("MSession: subscribeOnJoin in state "+_state);
			} else if (!_verifySubscribeParams(number,type,mode)) {
				Log.error("MSession: invalid subscribeOnJoin parameter(s)");
			} else {
				int anchor;
				// Mode 4 starts tracking at anchor 0 until handleAnchorChange reports the real
				// anchor.
				if (mode==4) {
					// track&subscribe permanently
					_anchors.put(number, new IntegerValue(0));
					anchor = 0;
				} else {
					anchor = (mode==1) ? _deduceAnchor(type,0) : 0;
				}
				ChannelUUId chuu = new ChannelUUId(anchor, number);
				
				ret = _subscribe(chuu, type, null, null);
				// Appended to the list for this mode; it is sent with the join request.
				_joinOptions.getAutoSubscribeOption(mode).channels.addElement(chuu);
			}
		}
		return ret;
	}

	/**
	 * Given the input channel properties, deduce the anchor uuid.
	 */
	private int _deduceAnchor(int type, int pid)
	{
		// shared channels are anchored at the server
		if (type==3) {
			// This must match the anchor used by activateShared.
			pid = 2000000000;
		} else if (pid<=0) {
			// Non-shared channels need a positive owner pid.
			throw new IllegalArgumentException("unsupported channel type");
		}
		return pid;
	}

	/**
	 * Verify the subscribe-on-join request parameters.
	 * Does not verify the state of the session (eg pre-join) as this could be
	 * either legal or not, depending on the method that use this property.
	 */
	private boolean _verifySubscribeParams(int number, int type, int mode)
	{
		// mode 1 is always allowed; anchor tracking (mode 4) only for type 1
		return (mode==1
				|| (mode==4 && type==1));
	}


//*******************************************************************************
//                   ISessionListener implementation
//_______________________________________________________________________________

	/**
	 * Notification of join success or reconnect success.
	 */
	public void handleJoinSuccess()
	{
		synchronized (_sessionLock) {
			switch (_state) {
				case 0 : {
					// Read only on the first join; a reconnect keeps the same pid.
					_pid = _session.getParticipantId();

					Log.info("MSession joined, id="+_pid);
					// Channels registered before join were only stored locally because _pid was 0.
					// They are wired and enabled here.
					Enumeration chans = _channels.elements();
					while (chans.hasMoreElements()) {
						MChannel chan = (MChannel) chans.nextElement();
						_enablePreWiredChannel(chan);
					}
					// Runs after the channels are enabled. Tests may override it.
					_reportJoined();
				}
				break;
		
				case 2 : {
					Log.info("MSession reconnected");
					// State changes before the event is built, because MSessionEvent reads
					// getState() in its constructor. The RECONNECTED event therefore reports 1.
					_state = 1;
					_dispatch(new MSessionEvent(this, MSessionEvent.RECONNECTED));
				}
				break;
		
				case 3 : {
						Log.warn("MSession: unexpected join success in state "+_state);			
				}
				break;
		
				default : {
					Log.warn("MSession: unexpected join success in state "+_state);
					// remain in present state
				}
			}
		}
	}

	/** Dispatch joined event. */
	protected void _reportJoined()
	{
		_state = 1;
		_dispatch(new MSessionEvent(this, MSessionEvent.JOINED));
	}

	/**
	 * Notification of join failure, including reconnect failure
	 */
	public void handleJoinFailure(int reason)
	{
		Log.error("MSession: join failed, reason="+reason);
		synchronized (_sessionLock) {
			// Reason 6016 is reported as DISMISSED. Every other reason is reported as a
			// JoinFailureEvent carrying that reason.
			if (reason==6016) {
				_terminate(new MSessionEvent(this, MSessionEvent.DISMISSED));
			} else {
				_terminate(new JoinFailureEvent(this, reason));
			}
		}
	}

	/**
	 * Notification of disconnect event.
	 */
	public void handleDisconnect(int reason)
	{
		synchronized (_sessionLock) {
			Log.warn("MSession: disconnected"
				+", reason="+reason
				+" state="+_state
				+" leaving="+_leaving);
			// Leaving takes priority over any disconnect reason.
			if (_leaving) {
				_terminateSession(MSessionEvent.LEFT);
			} else if (reason==6) {
				_terminateSession(MSessionEvent.ERROR);
			} else if (reason==7) {
				_terminateSession(MSessionEvent.SECURITY_ERROR);
			} else if (_state==0) {
				// Before join a disconnect does not terminate and the state stays 0. Reason 5
				// reports JOIN_TIMEOUT; any other reason reports a JoinFailureEvent with code
				// 4002.
				if (reason==5) {
					_dispatch(new MSessionEvent(this, MSessionEvent.JOIN_TIMEOUT));
				} else {
					JoinFailureEvent failEvt = new JoinFailureEvent(this, 4002);
					_dispatch(failEvt);
				}
			} else if (_state==1 || _state==2) {
				// From 1 or 2 the session waits in state 2 until handleJoinSuccess brings it back
				// to 1.
				_state = 2;
				_dispatch(new MSessionEvent(this, MSessionEvent.LOST_CONNECTION));
			} else {
				Log.error("MSession.handleDisconnect(): invalid state/event");
			}
		}
	}

	/**
	 * Notification of anchor change in a anchor tracking channel.
	 */
	public void handleAnchorChange(int anchor, int number)
	{
		synchronized (_sessionLock) {
			Log.info("MSession: channel "+number+" changed anchor to "+ anchor);
			IntegerValue prevAnchor = (IntegerValue) _anchors.get(number);
			if (prevAnchor==null) {
				Log.error("MSession: channel "+number+" NOT registered for anchor-tracking.");
			} else {
				ChannelUUId newChuu = new ChannelUUId(anchor, number);
				MChannel actual = (MChannel) _channels.getItem(newChuu);
				if (actual==null) {
					// The placeholder at anchor 0, made by subscribeOnJoin in mode 4, supplies the
					// channel type.
					ChannelUUId preChuu = new ChannelUUId(0, number);
					MChannel pre = (MChannel) _channels.getItem(preChuu);
					actual = _createChannel(pre.getType(), newChuu);
					_channels.put(newChuu, actual);
					_enablePreWiredChannel(actual);
				} else {
					// A channel already known at the new anchor is rewired, not recreated. On
					// failure _anchors keeps the old value and no event is sent.
					if (!_session.wireAnchorlessPCA(newChuu)) {
						Log.error("MSession: error switching anchor "+newChuu);
						return;
					} else {
						actual.setRoute(_session.getUserPeer(), anchor, 0);
					}
				}
				// The event is sent only when the anchor differs, but a repeated report of the
				// same anchor still rewires.
				if (prevAnchor.value != anchor) {
					_anchors.put(number, new IntegerValue(anchor));
					_dispatch(new AnchorChangeEvent(this, anchor, number));
				}
			}
		}
	}

	/**
	 * Notification of channel activation.
	 */
	public void handleChannelActivation(ChannelUUId chuu)
	{
		synchronized (_sessionLock) {
			Log.debug("Channel enabled: "+chuu);
			MChannel chan = (MChannel) _channels.getItem(chuu);
			// Guards against enabling a channel twice.
			if (chan!=null && !chan.isEnabled()) {
				chan.handleEnable();
			}
		}
	}

	/**
	 * Notification of remote channel advertisement.
	 */
	public void handleAdvertisedChannel(ChannelElement chData)
	{
		synchronized (_sessionLock) {
			int chType = MChannelParams.fromProperties(chData.prop);
			ChannelUUId chuu = chData.chuu;
	                // only build the debug message when debug logging is active
	                if (Log.isLevelActive( 10 )) {
                		Log.debug("Channel advertised: "+chuu+","+chType);
			}
			// Advertisements whose properties give type 0 are neither recorded nor dispatched.
			if (chType!=0) {
				_advertised.put(chuu, new IntegerValue(chType));
				IntegerValue speculated = (IntegerValue) _speculated.getItem(chuu);
				if (speculated!=null) {
					Log.debug("Enable flow on speculated channel "+chuu);
					// The entry is removed even on a type mismatch, so the mismatch is reported
					// once.
					_speculated.remove(chuu);
					// Note: use the Delivery Props directly contained in the channel data
					if (speculated.value == chType) {
						_session.enableFlow(chuu, chData.prop);
					} else {
						Log.error("MSession: attempt to subscribe to channel "+chuu+","
									+chType+" as type "+speculated);
					}
				}			
				// The event is built only when a listener exists.
				if (hasEventListener(MSessionEvent.CHANNEL_ADVERTISE)) {
					// for notification to app of newly seen channel
					_dispatch(new ChannelAdvertiseEvent(this, chData));
				}
			}
		}
	}

	/**
	 * Notification of SMGR (session) state
	 */
	public void handleSessionState(int state)
	{
		switch (state) {
		case 4:
		case 5:
		case 6:
		case 7:
			// session ended
			_leaving = true;
			_terminateSession(MSessionEvent.SESSION_SHUTDOWN);
			break;
		}
	}

	/**
	 * Notification of GMGR (group) state
	 */
	public void handleGroupState(int type, IntegerSet pids)
	{
		// group type 6: organizers
		if (type==6 && !pids.isEmpty()) {
			// Records one member of the group-6 set; other group types are only dispatched.
			_firstOrganizer = pids.any();
			Log.debug("First organizer: "+_firstOrganizer);
		}
		if (hasEventListener(MSessionEvent.GROUP_MEMBERS)) {
			_dispatch(new GroupEvent(this, type, pids));
		}
	}

	/**
	 * Notification of Participant state.
	 * Updates are buffered and dispatched as a single ParticipantEvent
	 * when a null element ends the batch.
	 */
	public void handleParticipantState(ParticipantElement pe)
	{
		if (pe==null) {
			if (hasEventListener(MSessionEvent.PARTICIPANT_UPDATE)) {
				// Without a listener the buffered event is kept, so updates accumulate across
				// batches.
				_dispatch(_participantEvent);
				_participantEvent = null;
			}
		} else {
			if (_participantEvent==null) {
				_participantEvent = new ParticipantEvent(this);
			}
		
			// record received state
			ParticipantState part = (ParticipantState) _participants.get(pe.pid);
		    if (part==null) {
		    	part = new ParticipantState(pe.pid);
		    	_participants.put(pe.pid,part);
		    }
		    // The generic update runs first; the role is then overwritten with the API value,
		    // 1→272, 2→274, 3→273. Other protocol roles keep what update() set.
		    part.update(pe);
		    // convert role from protocol to API
            switch (pe.role)
            {
            case 1:
                part.role = 272;
                break;
            case 2:
                part.role = 274;
                break;
            case 3:
                part.role = 273;
                // Our own organizer flag follows a server-reported role 3.
                if (pe.pid==_pid) _isOrganizer = true;
                break;
            }
			_participantEvent.participants.put(pe.pid, part);
		}
	}

//*******************************************************************************
//                           Internal support methods
//_______________________________________________________________________________

    /**
     * Support method for regression tests: kill the media connection instead of
     * closing the channel in an orderly fashion.
     * This function trusts caller to check that the session is connected.
     */
	public void killConnection()
	{
		// Works only with the EPSession built by _createEPSession; any other IEPSession throws
		// ClassCastException.
		Log.error("MSession: killing connection on user request.");
		((EPSession) _session).killConnection();
	}

	/**
	 * Support method for regression tests: log line of state for every channel
	 * active in this session.
	 */
	public void logChannelStat(int level)
	{
		Enumeration chans = _channels.elements();
		while (chans.hasMoreElements()) {
			((MChannel) chans.nextElement()).logStat(level);
		}
	}

//*******************************************************************************
//                              Private methods
//_______________________________________________________________________________

	/**
	 * Session construction routine.
	 * Must set: transport factory, engine factory, connection method, server list, session listener
	 */
	protected IEPSession _createEPSession(MSessionParam joinParams)
	{
		// Transport and session share _sessionLock with this object.
		EPSession s = new EPSession( _createTransportFactory(joinParams.useTLS),
										   new EngineFactory(),
										   _sessionLock);
		s.setConnectionMethod(joinParams.connSpec.method);
		s.setServers(joinParams.serverList);
		s.setListener(this);
		// These are the same managers used by dismissParticipant, promoteParticipant, setGroup and
		// endSession.
		s.installStateManager(_participantStateMgr);
		s.installStateManager(_groupStateMgr);
		s.installStateManager(_sessionStateMgr);
		s.installStateManager(new ChannelStateMgr());
		return s;
	}

	/**
	 * Factory method allowing clients to add extra transport-level services
	 */
	protected ITransportFactory _createTransportFactory(boolean useTLS)
	{
		return new TransportFactory(useTLS, _sessionLock);
	}

	/**
	 * Allocate a channel object of the given type.
	 */
	protected MChannel _createChannel(int type, ChannelUUId chuu)
	{
		return new MChannel(type, chuu, _sessionLock);
	}

	/**
	 * Utility method: terminate with reason code.
	 * This is same as _terminate(new MSessionEvent(this,eventType));
	 */
	private void _terminateSession(String eventType)
	{
		_terminate(new MSessionEvent(this,eventType));
	}

	/**
	 * Terminate session and report termination reason
	 */
	private void _terminate(final MSessionEvent evt)
	{
		synchronized (_sessionLock) {
			// Repeat terminations are ignored. The leave timer, a disconnect and a shutdown can
			// each reach here for the same session.
			if (_state == 3) {
				Log.info("MSession._terminate(): already terminated");
			} else {
				Log.info("MSession: terminating, reason "+evt.type);
				_dispose();
				// Set after _dispose and before dispatch, so the termination event's currentState
				// is 3.
				_state = 3;
				_dispatch(evt);
			}
		}
	}


	/** dispose of resources allocated on join */
	private void _dispose()
	{
		if (_session != null) {
			Log.info("MSession: disposing session.");
			Enumeration chans = _channels.elements();
			while (chans.hasMoreElements()) {
				((MChannel) chans.nextElement()).cleanup();
			}
			_session.setListener(null);
			_session.shutdown();
			_session = null;
			_anchors = null;
			// Cancelled so driveTimeout cannot run after termination. If it did, _terminate would
			// ignore it in state 3.
			if (_terminationTimer!=null) _terminationTimer.cancel();
			_terminationTimer = null;
		}
	}

	/**
	 * Enable and return channel object, allocating it if necessary,
	 * subscribing to it if requested.
	 * Method completes channel configuration immediately if not yet
	 * performed, and attempts to enable flow if requested.
	 */
	protected MChannel _subscribe( ChannelUUId chuu, int type,
								   IntegerSet sendACL, IntegerSet recvACL)
	{
		MChannel chan = (MChannel) _channels.getItem(chuu);
		if (chan != null) {
			// For an existing channel the ACL arguments are ignored and only logged.
			if (sendACL != null || recvACL != null)
				Log.warn("MSession: activate existing channel "+chuu);
			// already created channel
			if (chan.getType() != type) {
				// A type mismatch with the existing channel returns null.
				chan = null;
			}
		} else {
			// not yet created.
			DeliveryProperties chProp = MChannelParams.toProperties(type);
			if (chProp == null) {
				Log.warn("MSession: creating channel "+chuu+" of unsupported type "+type);
				chan = null;
			} else {
				Log.debug("Creating channel "+chuu+" of type "+type);
				chan = _createChannel(type, chuu);
				// One packet id generator is shared by every channel of this session.
				chan.setPacketIdGenerator(_pktIdGen);
				_channels.put(chuu, chan);
				// Before join the channel is only stored; handleJoinSuccess wires it.
				if (_pid != 0) {
					Log.debug("Enable channel "+chuu);
					// if pre-join, this is performed on join-success.
					_session.createUserChannel(chuu, chProp, chan, sendACL, recvACL);
					chan.setRoute(_session.getUserPeer(), chuu.anchor, _session.getParticipantId());
					// Channels given an ACL by activate skip the speculative-subscribe path.
					if (sendACL == null && recvACL == null) {
						// if ACL override is present, bypass speculative subscribe
						IntegerValue prevAnchor = (IntegerValue) _anchors.get(chuu.number);
						if (prevAnchor != null) {
							// The channel is already tracked at this anchor, so no advertisement
							// check is needed.
							if (prevAnchor.value == chuu.anchor) {
								// already tracking this anchor
								return chan;
							}
							Log.warn("MSession: subscribing to anchor-tracked channel "+chuu);
						}
						IntegerValue speculated = (IntegerValue) _advertised.getItem(chuu);
						// check for advertisement of the channel
						if (speculated==null) {
							Log.debug("subscribe to "+chuu+","+type+" not activated");
							_speculated.put(chuu, new IntegerValue(type));
						} else if (speculated.value == type) {
							_session.enableFlow(chuu, chProp);
						} else { // speculated.value != type
							Log.error("MSession: attempt to subscribe to channel "+chuu+","
										+speculated+" as type "+type);
							chan = null;
						}
					}
				}
			}
		}
		return chan;
	}

	/**
	 * Turn the channel on.
	 */
	private void _enablePreWiredChannel(MChannel chan)
	{
		Log.debug("Enable channel "+chan.toString());
		int anchor = chan.getAnchor();
		ChannelUUId chuu = new ChannelUUId(anchor, chan.getNumber());
		DeliveryProperties chProp = MChannelParams.toProperties(chan.getType());
		_session.enableChannel(chuu, chProp, chan);
		chan.setRoute(_session.getUserPeer(), anchor, _session.getParticipantId());

		chan.handleEnable();
	}

	/** Dispatch event in the scheduler thread */
	protected void _dispatch(final MSessionEvent evt)
	{
		final MSession	dispatcher = this;
		CallbackTask task;
		task = new CallbackTask( new ICallbackDriver() {
									public void driveCallback()
									{
										dispatcher.dispatch(evt);
									}
								} );
		// The event runs later on the scheduler thread, so the session may have moved on by then.
		// currentState is captured at construction.
		_scheduler.schedule(task);
	}

	/**
	 * Convert API role to media role for join.
	 */
	private int _convertRole(int role)
	{
		// This is the reverse of the mapping in handleParticipantState: 273→3, 274→2, anything
		// else→1.
		int ret = 1;
		switch (role)
		{
		case 273:
			ret = 3;
			break;
		case 274:
			ret = 2;
			break;
		}
		return ret;
	}

	/** Scheduled timeout for leaving: we did not see a disconnect in reasonable time */
	public void driveTimeout()
	{
		// Cleared first so _dispose does not cancel a timer that has already fired.
		_terminationTimer = null;
		Log.warn("MSession: disconnection timeout, forcing termination.");
		_terminateSession(MSessionEvent.LEFT);
	}
}
