/*
 * Builds a joined MCS session and the feature managers attached to it, and tears them down again.
 * The constructor takes its emitter from a new SessionListener and subscribes to that listener's
 * "notify" events, so leaving, being booted, the session ending or a failed reconnect each dispose
 * this controller. joinMCS creates an MCSConnector and registers the listener with it, then either
 * reconnects or, through initMCSSession, builds the session, shared space, shared settings
 * manager, managers and setting listeners before connecting. The getters return the managers,
 * which are null before a join, and dispose sets most of them back to null. leaveSession,
 * endSession, dispose, getParticipantId, doesSessionExist and getJoinTime all dereference
 * _mcsConnector, so joinMCS must have run first.
 */
package com.pelvaro.commoncomponents.session;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.EventSubscriber;
import com.pelvaro.commoncomponents.attentiveness.AttentivenessManager;
import com.pelvaro.commoncomponents.capabilities.CapabilitiesManager;
import com.pelvaro.commoncomponents.chat.ChatManager;
import com.pelvaro.commoncomponents.handouts.HandoutsManager;
import com.pelvaro.commoncomponents.handraise.IRaiseHandManager;
import com.pelvaro.commoncomponents.handraise.RaiseHandManager;
import com.pelvaro.commoncomponents.hearts.HeartsManager;
import com.pelvaro.commoncomponents.htmlactivity.HtmlActivityManager;
import com.pelvaro.commoncomponents.material.MaterialManager;
import com.pelvaro.commoncomponents.participant.ParticipantManager;
import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;
import com.pelvaro.commoncomponents.poll.PollAndTestListener;
import com.pelvaro.commoncomponents.qna.QAndAManager;
import com.pelvaro.commoncomponents.screencapture.ScreenCaptureManager;
import com.pelvaro.commoncomponents.screenviewing.ScreenViewingManager;
import com.pelvaro.commoncomponents.session.mcs.MCSConnector;
import com.pelvaro.commoncomponents.socialshare.SocialShareManager;
import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.commoncomponents.video.VideoManager;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;
import com.pelvaro.commoncomponents.videopush.VideoPushManager;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.SharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;
import com.seltaren.sharedlib.uMessaging.UMessaging;

/**
 * Manages sessions.
 */
public class SessionController extends EventSubscriber {

	/**
	 * Event names used on the emitter: SessionListener triggers "success" and "fail" for join
	 * results, and "notify" with an event name as the first argument for everything else.
	 */
	public static final String success = "success";
	public static final String fail = "fail";
	public static final String notify = "notify";
	/**
	 * Both channel numbers are passed together to the SharedSpace constructor in initMCSSession:
	 * 10 for the organizer side and 11 for the attendee side.
	 */
	private static final int ORGANIZER_CHANNEL_NUM = 10;
	private static final int ATTENDEES_CHANNEL_NUM = 11;

	/**
	 * Built read-only over _sharedSpace in initMCSSession and passed to most managers;
	 * invalidateSession disposes it only when the session no longer exists.
	 */
	private SharedSettingsMgr _sharedSettingsMgr;
	/**
	 * Created in the constructor and registered with each new connector in joinMCS. dispose
	 * unregisters it and sets it to null, so a second dispose skips the unregister.
	 */
	private SessionListener _sessionListener;
	private SharedSpace _sharedSpace;

	private SessionParameters _sessionParameters;
	/**
	 * Read from the session parameters at construction so that initMCSSession can pass it to
	 * VideoManager.
	 */
	private IVideoInfo _videoInfo;

	private MCSConnector _mcsConnector;
	private ParticipantManager _participantManager;
	private UnidentifiedCallerManager _unidentifiedCallerManager;
	private ScreenViewingManager _screenViewingManager;
	private PollAndTestListener _pollAndTestListener;
	private ScreenCaptureManager _screenCaptureManager;
	private QAndAManager _qAndAManager;
	private ChatManager _chatManager;

	private IRaiseHandManager _raisehandManager;
	private AttentivenessManager _attentivenessManager;
	private HandoutsManager _handoutsManager;
	private VideoManager _videoManager;
	private VideoPushManager _videoPushManager;
	private HtmlActivityManager _htmlActivityManager;
	private CapabilitiesManager _capabilitiesManager;
	private MaterialManager _materialManager;
	private SocialShareManager _socialShareManager;
	private HeartsManager _heartsManager;

	/**
	 * One UMessaging on 7410 is shared by QAndAManager and ChatManager. ParticipantManager gets a
	 * separate instance on the same number.
	 */
	private UMessaging _privateMessageChannel;


	/**
	 * @param sessionParameters
	 */
	public SessionController (SessionParameters sessionParameters) {
		_sessionParameters = sessionParameters;
		_sessionListener = new SessionListener();
		_emitter = _sessionListener._emitter;
		// The first argument of a notify event is its name, as triggered by SessionListener. For
		// example, leftSession triggers "sessionleft", which disposes this controller. Names such
		// as "connectionLost" or "reconnected" pass through without disposing.
		_emitter.on("notify", new EventEmitter.Runnable () {
			@Override
			public boolean run(Object... args) {
				String event = args[0].toString();
				if (event.contentEquals("sessionleft") || event.contentEquals("booted") ||
						event.contentEquals("sessionended") || event.contentEquals("reconnectFailed")){
					SessionController.this.dispose();
				}
				return false;
			}
		});
		_videoInfo = _sessionParameters.getVideoInfo();
	}

	/**
	 * Attempts to join an MCS session with the specified password.
	 * @param password -
	 *            The session password.
	 * @param timeout -
	 *            The maximum time to wait for the join to succeed, in seconds.
	 * @throws Exception
	 */
	public synchronized void joinMCS (String password, int timeout) throws Exception {

		// The listener is registered before any connect or reconnect so that join results and
		// notifications reach the emitter.
		_mcsConnector = new MCSConnector();
		_mcsConnector.registerListener(_sessionListener);
		// On the reconnect branch initMCSSession is skipped, so this call creates no session
		// objects or managers.
		if(_mcsConnector.isDisconnected()){
			_mcsConnector.reconnect();
		}else {
			initMCSSession(password, timeout);
		}

	}


	/**
	 * The order of steps matters: makeSession must precede getSession. The shared space and
	 * settings manager must exist before the managers that take them. connect(timeout) comes last,
	 * after every manager and setting listener is in place.
	 */
	private void initMCSSession(String password, int timeout) throws Exception{
		_mcsConnector.makeSession(password, _sessionParameters.getSessionInfo());

		IMSession session = _mcsConnector.getSession();

		_sharedSpace = new SharedSpace(session, ORGANIZER_CHANNEL_NUM,
				ATTENDEES_CHANNEL_NUM);

		// The shared settings manager is opened without write access from this side.
		boolean writeAccess = false;
		_sharedSettingsMgr = new SharedSettingsMgr(_sharedSpace, writeAccess);

		_participantManager = new ParticipantManager(_sessionParameters, session, _sharedSettingsMgr, _sharedSpace,
													 new UMessaging(7410, session));
		// Depends on _participantManager, just as PollAndTestListener below depends on
		// _screenViewingManager, so these constructions must keep their order.
		_unidentifiedCallerManager = new UnidentifiedCallerManager(_sharedSettingsMgr, _participantManager);
		_screenViewingManager = new ScreenViewingManager(_mcsConnector);
		_pollAndTestListener = new PollAndTestListener(_sharedSettingsMgr, _screenViewingManager);

		_privateMessageChannel = new UMessaging(7410, session);
		_qAndAManager = new QAndAManager(session, _sharedSettingsMgr, _privateMessageChannel);
		_chatManager = new ChatManager(session, _sharedSettingsMgr, _privateMessageChannel);

		_raisehandManager = new RaiseHandManager(session, _sharedSettingsMgr);
		_attentivenessManager = new AttentivenessManager(session);
		_handoutsManager = new HandoutsManager(_sharedSettingsMgr);
		_videoManager = new VideoManager(session, _sharedSettingsMgr, _videoInfo);
		_videoPushManager = new VideoPushManager(session, _sharedSettingsMgr);
		_materialManager = new MaterialManager(session, _sharedSettingsMgr);
		_htmlActivityManager = new HtmlActivityManager(session, _sharedSettingsMgr);
		_screenCaptureManager = new ScreenCaptureManager(_mcsConnector, _sharedSettingsMgr);
		_capabilitiesManager = new CapabilitiesManager(session, _sharedSettingsMgr);
		_socialShareManager = new SocialShareManager(_sharedSettingsMgr);
		_heartsManager = new HeartsManager(session,  _sharedSettingsMgr);

		// "MeetingSubjectOverride" is handled only in its global form: its "Subject" string is
		// emitted as notify "sessionTitleUpdated". The per-index form only logs an error.
		_sharedSettingsMgr.addListener("MeetingSubjectOverride",
				new ISharedSettingsListener() {
					@Override
					public void handleSetting(String setting, int index, ECContainer ec) {
						Log.error("Meeting subject is only a global setting");
					}

					@Override
					public void handleGlobalSetting(String setting, ECContainer ec) {
						String subject = ec.getString("Subject");
						_emitter.emitEvent(notify, "sessionTitleUpdated", subject);
					}
				});

		// Recording is read from the per-index form: its "Value" boolean is emitted as notify
		// "sessionRecordingToggled". The global form is ignored.
		_sharedSettingsMgr.addListener("Recording",
				new ISharedSettingsListener() {
					@Override
					public void handleSetting(String setting, int index, ECContainer ec) {
						boolean isRecording = ec.getBool("Value");
						_emitter.emitEvent(notify, "sessionRecordingToggled", isRecording);
					}

					@Override
					public void handleGlobalSetting(String setting, ECContainer ec) {
					}
				});

		// The global form's "Value" boolean is emitted as notify "broadcastStarted". The per-index
		// form only logs an error.
		_sharedSettingsMgr.addListener("G2M_STARTBROADCAST",
				new ISharedSettingsListener() {
					@Override
					public void handleSetting(String setting, int index, ECContainer ec) {
						Log.error("G2M_STARTBROADCAST is only a global setting");
					}

					@Override
					public void handleGlobalSetting(String setting, ECContainer ec) {
						boolean broadcastStarted = ec.getBool("Value");
						_emitter.emitEvent(notify, "broadcastStarted", broadcastStarted);
					}
				});

		_mcsConnector.connect(timeout);
	}

	/**
	 * @param password
	 * 			When user enters password picked he will be rejoined
	 */
	public void tryNewPassword(String password){
		// Passes the new password to the existing connector. joinMCS must already have created
		// that connector.
		_mcsConnector.setNewPassword(password);
	}
	
	/**
	 * Leaves the current session.
	 * @throws ApiException
	 */
	public synchronized void leaveSession () throws ApiException {
		// Only asks the connector to leave. Disposal follows later, from the notify events handled
		// in the constructor. Throws ApiException when no session exists.
		if (_mcsConnector.sessionExists ()) {
			_mcsConnector.leave ();
		} else {
			throw new ApiException ("Session does not exist.");
		}
	}

	/**
	 * Ends the current session.
	 * @throws ApiException
	 */
	public synchronized void endSession () throws ApiException {
		// Ends the meeting for everyone through the connector. Like leaveSession, it does not
		// dispose here, and it throws ApiException when no session exists.
		if (_mcsConnector.sessionExists ()) {
			_mcsConnector.endMeeting();
		} else {
			throw new ApiException ("Session does not exist.");
		}
	}

	/**
	 * This destroys all the managers of the current session.
	 */
	private void disposeManagers(){
		// Each manager is disposed and then set to null, so a repeated call skips those already
		// released.
		if (_participantManager != null) {
			_participantManager.dispose();
			_participantManager = null;
		}
		if (_screenViewingManager != null) {
			_screenViewingManager.dispose();
			_screenViewingManager = null;
		}
		if (_screenCaptureManager != null) {
			_screenCaptureManager.dispose();
			_screenCaptureManager = null;
		}
		if (_pollAndTestListener != null) {
			_pollAndTestListener.dispose();
			_pollAndTestListener = null;
		}
		if (_qAndAManager != null) {
			_qAndAManager.dispose();
			_qAndAManager = null;
		}
		if (_chatManager != null) {
			_chatManager.dispose();
			_chatManager = null;
		}
		if (_raisehandManager != null) {
			_raisehandManager.dispose();
			_raisehandManager = null;
		}
		if (_attentivenessManager != null) {
			_attentivenessManager.dispose();
			_attentivenessManager = null;
		}
		if (_handoutsManager != null) {
			_handoutsManager.dispose();
			_handoutsManager = null;
		}
		if (_materialManager != null) {
			_materialManager.dispose();
			_materialManager = null;
		}
		if (_htmlActivityManager != null) {
			_htmlActivityManager.dispose();
			_htmlActivityManager = null;
		}
		if (_capabilitiesManager != null) {
			_capabilitiesManager.dispose();
			_capabilitiesManager = null;
		}
		if (_socialShareManager != null) {
			_socialShareManager.dispose();
			_socialShareManager = null;
		}
		if(_heartsManager != null){
			_heartsManager.dispose();
			_heartsManager = null;
		}
		if (_unidentifiedCallerManager != null) {
			_unidentifiedCallerManager.dispose();
			_unidentifiedCallerManager = null;
		}
		// VideoManager is released only when the scheduler driver reports at most one session. For
		// example, with 2 sessions it is kept and getVideoManager still returns it.
		if(MCCSchedulerDriver.getInstance().getNumberOfSessions() <=1){
			if (_videoManager != null) {
				_videoManager.dispose();
				_videoManager = null;
			}
		}

	}

	/**
	 * Destroys the session.
	 */
	public void dispose () {
		// Managers are released first, then the listener is detached, then the shared settings and
		// space are released or the connector disconnects. This runs from the notify handler and
		// can also be called directly.
		disposeManagers();
		if(_sessionListener != null) {
			_mcsConnector.unregisterListener(_sessionListener);
			_sessionListener = null;
		}
		invalidateSession();
	}

	/**
	 * Disposes the shared settings and shared space if the session no longer exists,
	 * otherwise disconnects from it.
	 */
	private void invalidateSession(){
		// When the session is gone, the settings manager is disposed before the shared space it
		// was built on. When the session still exists, only disconnect is called, and both objects
		// are kept.
		if (!_mcsConnector.sessionExists()) {
			if (_sharedSettingsMgr != null) {
				_sharedSettingsMgr.dispose();
				_sharedSettingsMgr = null;
			}
			if (_sharedSpace != null) {
				_sharedSpace.dispose();
				_sharedSpace = null;
			}
		} else {
			_mcsConnector.disconnect();
		}
	}

	/**
	 * Returns the session parameters.
	 * @return the session parameters.
	 */
	public synchronized SessionParameters getSessionParameters(){
		return _sessionParameters;
	}

	/**
	 * Returns the unidentified participant manager.
	 * @return the unidentified participant manager.
	 */
	public synchronized UnidentifiedCallerManager getUnidentifiedCallerManager(){
		return _unidentifiedCallerManager;
	}

	/**
	 * Returns the shared settings manager. 
	 * @return the shared settings manager.
	 */
	public synchronized SharedSettingsMgr getSharedSettingsMgr(){
		return _sharedSettingsMgr;
	}

	/**
	 * Returns the MCS connector.
	 * @return the MCS connector.
	 */
	public synchronized MCSConnector getMCSConnector(){
		return _mcsConnector;
	}
	
	/**
	 * @return the participant manager.
	 */
	public synchronized ParticipantManager getParticipantManager(){
		return _participantManager;
	}
	
	/**
	 * @return the screen viewing manager.
	 */
	public synchronized ScreenViewingManager getScreenViewingManager(){
		return _screenViewingManager;
	}
	
	/**
	 * @return the attentiveness manager.
	 */
	public AttentivenessManager getAttentivenessManager(){
		return _attentivenessManager;
	}
	
	/**
	 * @return the chat manager.
	 */
	public synchronized ChatManager getChatManager(){
		return _chatManager;
	}

	/**
	 * @return the qAndA manager.
	 */
	public synchronized QAndAManager getQAndAManager(){
		return _qAndAManager;
	}
	
	/**
	 * @return the handout manager.
	 */
	public synchronized HandoutsManager getHandoutManager(){
		return _handoutsManager;
	}

	/**
	 * @return the video manager.
	 */
	public synchronized VideoManager getVideoManager(){
		return _videoManager;
	}

	/**
	 * @return the video push manager.
	 */
	public synchronized VideoPushManager getVideoPushManager(){
		return _videoPushManager;
	}

	/**
	 * @return the html activity manager.
	 */
	public synchronized HtmlActivityManager getHtmlActivityManager(){
		return _htmlActivityManager;
	}

	/**
	 * @return the material manager.
	 */
	public synchronized MaterialManager getMaterialManager(){
		return _materialManager;
	}

	/**
	 * Returns the Raise Hand manager.
	 * @return the raise hand manager.
	 */
	public synchronized IRaiseHandManager getRaiseHandManager() {
		return _raisehandManager;
	}

	/**
	 * Returns the Poll & Test manager.
	 * @return the listener that manages Poll & Test events.
	 */
	public synchronized PollAndTestListener getPollAndTestListener() {
		return _pollAndTestListener;
	}

	/**
	 * Gets this participant's id.
	 * @return this participant's id.
	 */
	public synchronized int getParticipantId() {
		// Reads from the connector's current session, so a session must have been made.
		return _mcsConnector.getSession ().getParticipantId ();
	}

	/**
	 * Returns the screen capture manager.
	 * @return the screen capture manager.
	 */
	public synchronized ScreenCaptureManager getScreenCaptureManager() {
		return _screenCaptureManager;
	}

	/**
	 * Gets the capabilities manager.
	 * @return the capabilities manager.
	 */
	public synchronized CapabilitiesManager getCapabilitiesManager() {
		return _capabilitiesManager;
	}

	/**
	 * gets the social share manager.
	 * @return social share manager.
	 */
	public synchronized SocialShareManager getSocialShareManager() {
		return _socialShareManager;
	}

	/**
	 * @return the Hearts manager.
	 */
	public synchronized HeartsManager getHeartsManager() {
		return _heartsManager;
	}

	/**
	 * @return true if the session exists, false otherwise.
	 */
	public boolean doesSessionExist() {
		return _mcsConnector.sessionExists ();
	}

	public long getJoinTime() {
		// Returns 0 when no session exists; otherwise returns the session's getTime value.
		return doesSessionExist () ? _mcsConnector.getSession ().getTime () : 0;
	}
}
