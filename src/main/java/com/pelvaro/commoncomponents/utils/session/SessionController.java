package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.api.EventSubscriber;
import com.pelvaro.commoncomponents.attentiveness.AttentivenessManager;
import com.pelvaro.commoncomponents.chat.ChatManager;
import com.pelvaro.commoncomponents.handouts.HandoutsManager;
import com.pelvaro.commoncomponents.handraise.IRaiseHandManager;
import com.pelvaro.commoncomponents.handraise.RaiseHandManager;
import com.pelvaro.commoncomponents.htmlactivity.HtmlActivityManager;
import com.pelvaro.commoncomponents.material.MaterialManager;
import com.pelvaro.commoncomponents.participant.ParticipantManager;
import com.pelvaro.commoncomponents.poll.PollAndTestListener;
import com.pelvaro.commoncomponents.qna.QAndAManager;
import com.pelvaro.commoncomponents.screencapture.ScreenCaptureManager;
import com.pelvaro.commoncomponents.screenviewing.ScreenViewingManager;
import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.commoncomponents.video.VideoManager;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.SharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;
import com.seltaren.sharedlib.uMessaging.UMessaging;

/**
 * Owns the MCS connection and one manager per capability, and republishes the session listener's
 * socket events through the emitter it shares with that listener.
 */
public class SessionController extends EventSubscriber {
	
	// Success or failure notification types
	public static final String success = "success";
	public static final String fail = "fail";
	// Notification type for MCS or Common Components triggered events.
	public static final String notify = "notify";
	
	private static final int ORGANIZER_CHANNEL_NUM = 10;  // Used in MCS
	private static final int ATTENDEES_CHANNEL_NUM = 11;  // Used in MCS
	
	private SessionParameters _sessionParameters;		// Session related information
	private SessionListener _sessionListener;			// Listen to session socket events
	private MCSConnector _mcsConnector;					// MCS connection
	
	private ParticipantManager _participantManager;
	private ScreenViewingManager _screenViewingManager;
	private AttentivenessManager _attentivenessManager;
	private PollAndTestListener _pollAndTestListener;
	private VideoManager _videoManager;
	private ChatManager _chatManager;
	private QAndAManager _qAndAManager;
	private HandoutsManager _handoutsManager;
	private MaterialManager _materialManager;
	private HtmlActivityManager _htmlActivityManager;
	private IRaiseHandManager _raisehandManager;
	private ScreenCaptureManager _screenCaptureManager;
	// Channel shared by Q&A and chat for private messages between clients
	private UMessaging _privateMessageChannel;
	
	// Shared Settings Manager
	private SharedSettingsMgr _sharedSettingsMgr;
	// Shared Space dictionary
	private SharedSpace _sharedSpace;
	
	/**
	 * Creates Session Listener which propagates socket events.
	 * The constructor will not create objects requiring socket to connect.
	 * Successful or failed socket connection is dispatched with 'success' and 'fail' notifications
	 * Specific events are dispatched with 'notify' notification. Those include:
	 *  'sessionleft' - client left session gracefully
	 *  'sessionended' - session was ended for the client
	 *  'booted' - attendee was booted
	 *  'connectionLost' - connection was lost
	 *  'reconnectFailed' - failed to reconnect
	 *  'reconnected' - succeeded to reconnect
	 * 
	 * 
	 * @param sessionParameters the session related information
	 */
	public SessionController(SessionParameters sessionParameters) {
		_sessionParameters = sessionParameters;
		
		_sessionListener = new SessionListener();
		// Set own _emitter object to the one that is on the session listener
		_emitter = _sessionListener._emitter;
		
		// Dispatch 'success' notification when socket is successfully connected to the session server
		_emitter.on(success, new EventEmitter.Runnable() {
			public boolean run(Object... args) {
				return false;
			}
		});
		
		// Dispose the session when it is left, ended or the attendee was booted
		_emitter.on(notify, new EventEmitter.Runnable() {
			public boolean run(Object... args) {
				String event = args[0].toString();
				
				// args[0] is the event name. Only these three terminal events dispose the session.
				// 'connectionLost', 'reconnectFailed' and 'reconnected' leave everything in place.
				if(event.contentEquals("sessionleft") || event.contentEquals("booted") ||
				   event.contentEquals("sessionended")) {
					dispose();
				}
				
				return false;
			}
		});
	}

	public synchronized void joinMCS() throws Exception {
		_mcsConnector = new MCSConnector();
		// The listener is registered before reconnect() or connect() runs, so join events from
		// either path reach it.
		_mcsConnector.registerListener(_sessionListener);
		
		if(_mcsConnector.isDisconnected()) {
			_mcsConnector.reconnect();
		}
		else {
			initMCSSession();
		}
	}
	
	/**
	 * The order matters. makeSession must precede getSession, the shared space must exist before
	 * the settings manager, and both before the managers that take them. The setting listeners are
	 * added before connect() so they are in place before joining starts.
	 */
	private void initMCSSession() throws Exception {
		// Make MCS object to create session
		_mcsConnector.makeSession(_sessionParameters.getSessionInfo());
		
		IMSession mcsSession = _mcsConnector.getSession();
		
		_sharedSpace = new SharedSpace(mcsSession, ORGANIZER_CHANNEL_NUM, ATTENDEES_CHANNEL_NUM);
		_sharedSettingsMgr = new SharedSettingsMgr(mcsSession, _sharedSpace, false);
		
		// Create managers that are responsible for each capability
		_participantManager = new ParticipantManager(mcsSession, _sharedSettingsMgr, _sharedSpace);
		_screenViewingManager = new ScreenViewingManager(_mcsConnector);
		_pollAndTestListener = new PollAndTestListener(_sharedSettingsMgr, _screenViewingManager);
		_privateMessageChannel = new UMessaging(7410, mcsSession);
		_qAndAManager = new QAndAManager(mcsSession, _sharedSettingsMgr, _privateMessageChannel);
		_chatManager = new ChatManager(mcsSession, _sharedSettingsMgr, _privateMessageChannel);
		_raisehandManager = new RaiseHandManager(mcsSession, _sharedSettingsMgr);
		_attentivenessManager = new AttentivenessManager(mcsSession);
		_handoutsManager = new HandoutsManager(_sharedSettingsMgr);
		_videoManager = new VideoManager(_sharedSettingsMgr);
		_materialManager = new MaterialManager(mcsSession, _sharedSettingsMgr);
		_htmlActivityManager = new HtmlActivityManager(_sharedSettingsMgr);
		_screenCaptureManager = new ScreenCaptureManager(_mcsConnector.getSession(), _sharedSettingsMgr);
		
		// The meeting subject is handled only as a global setting; per-slot values are just
		// logged. Subscribers get notify 'sessionTitleUpdated' with the "Subject" string.
		_sharedSettingsMgr.addListener("MeetingSubjectOverride", new ISharedSettingsListener() {

			@Override
            public void handleSetting(String settingName, int slot, ECContainer value) {
	            Log.error("Meeting subject is only a global setting");
            }

			@Override
            public void handleGlobalSetting(String settingName, ECContainer value) {
				String meetingSubject = value.getString("Subject");
				_emitter.emitEvent("notify", "sessionTitleUpdated", meetingSubject);
            }
			
		});
		
		// Global only, like the subject. The "Value" boolean is forwarded as notify
		// 'broadcastStarted'.
		_sharedSettingsMgr.addListener("G2M_STARTBROADCAST", new ISharedSettingsListener() {

			@Override
			public void handleSetting(String settingName, int slot, ECContainer value) {
				Log.error("G2M_STARTBROADCAST is only a global setting");
			}

			@Override
			public void handleGlobalSetting(String settingName, ECContainer value) {
				boolean broadcastStarted = value.getBool("Value");
				_emitter.emitEvent("notify", "broadcastStarted", broadcastStarted);
			}
			
		});
		
		// Connect to MCS and start joining the session
		_mcsConnector.connect();
	}
	
	/**
	 * This only asks MCS to leave. Disposal happens later, when the listener reports 'sessionleft'
	 * and the notify handler runs dispose().
	 */
	public synchronized void leaveSession() {
		if(_mcsConnector.sessionExists()) {
			_mcsConnector.leave();
		}
	}
	
	/**
	 * Unlike leaveSession, this disposes immediately after ending the meeting instead of waiting
	 * for a notification.
	 */
	public synchronized void endSession() {
		if(_mcsConnector.sessionExists()) {
			_mcsConnector.endMeeting();
			
			dispose();
		}
	}
	
	private void disposeManagers() {
		_participantManager.dispose();
		_screenViewingManager.dispose();
		_screenCaptureManager.dispose();
		_pollAndTestListener.dispose();
		_qAndAManager.dispose();
		_chatManager.dispose();
		_raisehandManager.dispose();
		_attentivenessManager.dispose();
		_handoutsManager.dispose();
		_materialManager.dispose();
		_htmlActivityManager.dispose();
		// Only clean up video manager when its the last session.
		if (MCCSchedulerDriver.getInstance().getNumberOfSessions() <= 1) {
			_videoManager.dispose();
		}
	}
	
	private void dispose(){
		disposeManagers();
		
		// Nulling the listener makes the unregister happen at most once, even if dispose() runs
		// again.
		if(_sessionListener != null) {
			_mcsConnector.unregisterListener(_sessionListener);
			_sessionListener = null;
		}
		
		invalidateSession();
	}
	
	private void invalidateSession(){
		// Once the session is gone, the shared settings and shared space are released. While it
		// still exists, the connector is only disconnected.
		if(!_mcsConnector.sessionExists()) {
			_sharedSettingsMgr.dispose();
			_sharedSpace.dispose();
		}
		else {
			_mcsConnector.disconnect();
		}
	}
	
	/**
	 * Get session parameters member
	 * @return
	 */
	public synchronized SessionParameters getSessionParameters() {
		return _sessionParameters;
	}
	
	/**
	 * Get Shared Settings Manager member of session controller 
	 * @return
	 */
	public synchronized SharedSettingsMgr getSharedSettingsMgr() {
		return _sharedSettingsMgr;
	}
	
	/**
	 * Get MCSConnector member of session controller
	 * @return
	 */
	public synchronized MCSConnector getMCSConnector() {
		return _mcsConnector;
	}
	
	/**
	 * Get Participant Manager member of session controller
	 * 
	 * @return gets Participant Manager member of session controller
	 */
	public synchronized ParticipantManager getParticipantManager() {
		return _participantManager;
	}
	
	public synchronized ScreenViewingManager getScreenViewingManager() {
		return _screenViewingManager;
	}
	
	/**
	 * Get Attentiveness Manager member of session controller
	 * 
	 * @return Attentiveness Manager member of session controller
	 */
	public AttentivenessManager getAttentivenessManager()
	{
		return _attentivenessManager;
	}

	public synchronized ChatManager getChatManager() {
		return _chatManager;
	}
	
	public synchronized QAndAManager getQAndAManager() {
		return _qAndAManager;
	}
	
	public synchronized HandoutsManager getHandoutManager() {
		return _handoutsManager;
	}
	
	public synchronized VideoManager getVideoManager() {
		return _videoManager;
	}
	
	public synchronized HtmlActivityManager getHtmlActivityManager()
	{
		return _htmlActivityManager;
	}
	
	public synchronized MaterialManager getMaterialManager() {
		return _materialManager;
	}
	
	public synchronized IRaiseHandManager getRaiseHandManager() {
		return _raisehandManager;
	}
	
	/**
	 * Get the poll and test listener of session controller
	 * 
	 * @return poll and test listener object
	 */
	public synchronized PollAndTestListener getPollAndTestListener() {
		return _pollAndTestListener;
	}
	
	/**
	 * Get the local participant ID. 
	 * 
	 * @return Participant ID of local participant.
	 */
	public synchronized int getParticipantId() {
		// This needs joinMCS() to have run; before that _mcsConnector is null.
		return _mcsConnector.getSession().getParticipantId();
	}
	
	/**
	 * Get the screen capture manager 
	 *  
	 * @return screen capture manager object
	 */
	public synchronized ScreenCaptureManager getScreenCaptureManager() {
		return _screenCaptureManager;
	}
	
}
