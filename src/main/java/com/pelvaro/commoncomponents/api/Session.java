/*
 * Public entry point for one meeting session. It builds a SessionController from join parameters
 * and relays the controller's events onto its own emitter: "notify" events are re-emitted under
 * the name in their first argument, "success" becomes "sessionJoined" and "fail" becomes
 * "connectionError". `start` and `join` run one join path, with `start` first marking the local
 * user as first organizer. Each feature facade is created on its first getter call from the
 * matching controller manager and then cached for the life of the Session.
 */
package com.pelvaro.commoncomponents.api;

import android.content.Context;
import android.content.res.Configuration;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.audio.AudioConnectionManager;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.jni.CommonComponentsJNI;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.participant.ParticipantManager;
import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;
import com.pelvaro.commoncomponents.session.SessionController;
import com.pelvaro.commoncomponents.session.SessionParameters;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.LocaleUtil;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Session extends EventSubscriber implements ISession {


	private SessionController _sessionController;

	private IChat _chatApi;
	private IScreenViewing _screenViewing;
	private IScreenCapture _screenCapture;
	private IVideo _video;
	private IVideoPush _videoPush;
	private IAudio _audio;
	private IMessageChannel _messageChannel;
	private IParticipant _participant;
	private IPoll _poll;
	private IRaiseHand _raiseHand;
	private QAndA _qAndA;
	private ISocialShare _socialShare;
	private Test _test;
	private IHearts _hearts;
	private IAttentiveness _attentiveness;
	private IMaterial _material;
	private IHandouts _handout;
	private IHtmlActivity _htmlActivity;
	private ICapabilities _capabilities;
	private IUnidentifiedCaller _unidentifiedCaller;

	/**
	 * SessionParameters parses the JSON, so malformed join parameters surface here as
	 * JSONException or ApiException.
	 */
	public Session(JSONObject joinParams) throws JSONException, ApiException {
		this(new SessionParameters(joinParams));

	}

	public Session(ISessionInfo sessionInfo, IAudioInfo audioInfo, IVideoInfo videoInfo) {
		this(new SessionParameters(sessionInfo, audioInfo, videoInfo));
	}

	public Session(SessionParameters params) {

		_sessionController = new SessionController(params);
		_emitter = new EventEmitter();

		_sessionController.on("notify", new EventEmitter.Runnable() {
			@Override
			public boolean run(Object... args) {

				// For example, arguments ("e", a, b) are re-emitted as event "e" carrying a and b,
				// since `copyOfRange` drops index 0. A call with no arguments would fail at
				// `args[0]`.
				String event = args[0].toString(); //first argument is the event name
				Object[] rest = Arrays.copyOfRange(args, 1, args.length);

				_emitter.trigger(event, rest);
				return false;
			}
		});

		_sessionController.on("success", new EventEmitter.Runnable() {
			@Override
			public boolean run(Object... args) {
				_emitter.trigger("sessionJoined", args);
				return false;
			}
		});

		_sessionController.on("fail", new EventEmitter.Runnable() {
			@Override
			public boolean run(Object... args) {
				_emitter.trigger("connectionError", args);
				return false;
			}
		});
	}

	@Override
	public void start() {
		_init(true);
	}

	@Override
	public void start(final String password) {
		_init(password, true);
	}

	@Override
	public void join() {
		_init(false);
	}

	@Override
	public void join(final String password) {
		_init(password, false);
	}

	@Override
	public void tryNewPassword(final String password) {
		_sessionController.tryNewPassword(password);
	}

	/**
	 * Joins without a password, passing null through.
	 */
	private void _init(boolean organizer) {
		_init(null, organizer);
	}

	/**
	 * Any exception during the join is caught and printed, so `start` and `join` never throw.
	 * Callers learn the outcome only from the "sessionJoined" or "connectionError" events.
	 */
	private void _init(String password, boolean organizer) {
		try{
			// Only the organizer path changes the shared InSessionModel role. A plain join leaves
			// it as it is.
			if (organizer){
				IInSessionModel sessionModel = InSessionModel.getInSessionModel();
				sessionModel.setUserRole(IInSessionModel.UserRole.ORGANIZER);
				sessionModel.setIsFirstOrganizer(true);
			}

			CommonComponentsJNI.setLogLevel(0);
			_sessionController.joinMCS(password, 45);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ISession leave() throws ApiException {
		_sessionController.leaveSession();
		return this;
	}

	@Override
	public boolean isConnected() {
		return _sessionController.doesSessionExist();
	}

	@Override
	public ISession endSession() throws ApiException {
		_sessionController.endSession();
		return this;
	}

	@Override
	public JSONObject getHandoverToken() {
		JSONObject handoverToken = new JSONObject();
		return handoverToken;
	}

	@Override
	public ISession update(JSONObject opts) throws ApiException {
		// A null options object is rejected before any keys are read.
		if (opts == null) {
			throw new IllegalArgumentException();
		}
		String email = null;
		String name = null;
		boolean hasBusinessCard = false;

		// Any of "email", "name" or "password" triggers a business-card publish. A present key
		// whose value `getString` cannot read raises a JSONException, which is wrapped in an
		// ApiException.
		try {
			if (opts.has("email")) {
				email = opts.getString("email");
				hasBusinessCard = true;
			}
			if (opts.has("name")) {
				name = opts.getString("name");
				hasBusinessCard = true;
			}
			if (opts.has("password")) {
				opts.getString("password");
				hasBusinessCard = true;
			}
		} catch (JSONException e) {
			throw new ApiException(e);
		}

		// The card starts from the manager's current data. Only the name and email supplied are
		// overwritten, while id, join time, user id and audio key are refreshed from the
		// controller on every publish. For example, options {"name":"x"} change the name and keep
		// the stored email.
		if (hasBusinessCard){
			final ParticipantManager participantMgr =  this._sessionController.getParticipantManager();

			IParticipantData businessCard = participantMgr.getMyParticipantData();

			Log.debug("Publish Business Card for participant id : " + _sessionController.getParticipantId()
					+ " Name: " + name + " Email: " + email);
			if (name != null) {
				businessCard.setName(name);
			}
			if (email != null) {
				businessCard.setEmail(email);
			}
			businessCard.setId(_sessionController.getParticipantId());
			businessCard.setJoinTime(_sessionController.getMCSConnector().getSession().getJoinTime());
			String attendeeKey = _sessionController.getSessionParameters().getSessionInfo().getAttendeeKey();
			
			//Cast string into long
			businessCard.setUserId(attendeeKey == null ? 0: Integer.parseInt(attendeeKey));
			
			IMCCAudioInfo audioInfo = _sessionController.getSessionParameters().getAudioInfo();
			if (audioInfo != null) {
				if (audioInfo.getAudioPin() != null) {
					businessCard.setAudioKey(audioInfo.getAudioPin());
				}
			}

			participantMgr.shareParticipantInfo(businessCard);
		}

		return this;
	}

	/**
	 * Feature getters all follow this pattern: create the facade on first call, then return the
	 * cached instance on later calls. This one and several others synchronize on the Session.
	 */
	@Override
	public synchronized IChat getChat() {
		if (_chatApi == null) {
			_chatApi = new Chat(_sessionController.getChatManager());
		}

		return _chatApi;
	}

	@Override
	public IParticipant getParticipant() {
		synchronized(this) {
			if (_participant == null) {

				_participant = new Participant(_sessionController.getParticipantManager());
			}
			return _participant;
		}
	}
	
	@Override
	public IScreenViewing getScreenViewing() {
		synchronized(this) {
			if (_screenViewing == null) {
				// Building ScreenViewing also initializes the screen-viewing manager, so that
				// happens on first access.
				_screenViewing = new ScreenViewing(_sessionController.getScreenViewingManager());
			}
			return _screenViewing;
		}
	}

	@Override
	public IScreenCapture getScreenCapture() {
		synchronized(this) {
			if (_screenCapture == null) {
				// ScreenCapture triggers its support event during this construction.
				_screenCapture = new ScreenCapture(_sessionController.getScreenCaptureManager());
			}
			return _screenCapture;
		}
	}

	@Override
	public synchronized IVideo getVideo() {
		if (_video == null) {
			_video = new Video(_sessionController.getVideoManager());
		}
		return _video;
	}

	@Override
	public synchronized IVideoPush getVideoPush() {
		if (_videoPush == null) {
			_videoPush = new VideoPush(_sessionController.getVideoPushManager());
		}
		return _videoPush;
	}

	@Override
	public synchronized IMessageChannel getMessageChannel(){
		if (_messageChannel == null){
			// Uses the same shared-settings manager that `getSharedSettings` returns.
			_messageChannel = new MessageChannel(_sessionController.getSharedSettingsMgr());
		}
		return _messageChannel;
	}

	@Override
	public synchronized IPoll getPoll(){
		if (_poll == null){
			// Poll and Test both take the controller's single PollAndTestListener, so they share
			// one event emitter.
			_poll = new Poll(_sessionController.getMCSConnector(), _sessionController.getPollAndTestListener());
		}
		return _poll;
	}

	@Override
	public synchronized Test getTest() {
		if (_test == null){
			_test = new Test(_sessionController.getSharedSettingsMgr(), _sessionController.getPollAndTestListener());
		}
		return _test;
	}

	@Override
	public synchronized IQAndA getQAndA() {
		if (_qAndA == null) {
			// Constructing QAndA starts the Q&A manager's channels, so that happens on first
			// access.
			_qAndA = new QAndA(_sessionController.getQAndAManager());
		}
		return _qAndA;
	}

	@Override
	public synchronized IAudio getAudio() {
		if (_audio == null) {
			// Setup order matters: the native layer is initialized with the app files directory,
			// with a trailing slash added, and the certificate and locale are set before the
			// AudioConnectionManager is created.
			try {
				final Context ctx = MCC.getAppContext();

				// initialize audio-libs
				String dataDir = ctx.getFilesDir().getAbsolutePath() + "/";
				CommonComponentsJNI.initializeJNI(dataDir);
				CommonComponentsJNI.useLiveCertificate(MCC.useLiveCertificate());

				Configuration config = ctx.getResources ().getConfiguration ();
				LocaleUtil.setLocale(config.locale);

				SessionParameters sessionParameters = this._sessionController.getSessionParameters();
				UnidentifiedCallerManager unidentifiedCallerManager = this._sessionController.getUnidentifiedCallerManager();

				AudioConnectionManager acm = new AudioConnectionManager(
						ctx,
						sessionParameters.getAudioInfo(),
						sessionParameters.getSessionInfo(),
						unidentifiedCallerManager);
				_audio = new Audio(acm);

			} catch (Exception e) {
				Log.debug("Failed to intialize Audio API");
			}
		}

		return _audio;
	}

	@Override
	public IRaiseHand getRaiseHand() {
		if (_raiseHand == null){
			_raiseHand = new RaiseHand(_sessionController.getRaiseHandManager());
		}
		return _raiseHand;
	}

	@Override
	public IAttentiveness getAttentiveness() {
		if (_attentiveness == null) {
			_attentiveness = new Attentiveness(_sessionController.getAttentivenessManager());
		}
		return _attentiveness;
	}

	@Override
	public IMaterial getMaterial() {
		if (_material == null){
			_material = new Material(_sessionController.getMaterialManager());
		}
		return _material;
	}

	@Override
	public IHandouts getHandout() {
		if (_handout == null){
			_handout = new Handouts(_sessionController.getHandoutManager());
		}
		return _handout;
	}

	@Override
	public IHtmlActivity getHtmlActivity() {
		if (_htmlActivity == null){
			_htmlActivity = new HtmlActivity(_sessionController.getHtmlActivityManager());
		}
		return _htmlActivity;
	}

	@Override
	public ICapabilities getCapabilities(){
		synchronized(this) {
			if (_capabilities == null) {
				_capabilities = new Capabilities(_sessionController.getCapabilitiesManager());
			}
			return _capabilities;
		}
	}

	@Override
	public synchronized ISocialShare getSocialShare(){
		if (_socialShare == null) {
			_socialShare = new SocialShare(_sessionController.getSocialShareManager());
		}
		return _socialShare;
	}

	@Override
	public synchronized IHearts getHearts(){
		if (_hearts == null) {
			_hearts = new Hearts(_sessionController.getHeartsManager());
		}
		return _hearts;
	}

	@Override
	public synchronized IUnidentifiedCaller getUnidentifiedCaller() {
		if (_unidentifiedCaller == null) {
			_unidentifiedCaller = new UnidentifiedCaller(_sessionController.getUnidentifiedCallerManager());
		}
		return _unidentifiedCaller;
	}

	/**
	 * Returns the controller's manager directly rather than a facade.
	 */
	@Override
	public ISharedSettingsMgr getSharedSettings() {
		return _sessionController.getSharedSettingsMgr();
	}

	@Override
	public long getJoinTime() {
		return _sessionController.getJoinTime();
	}

}
