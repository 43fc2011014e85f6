package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.audio.utils.AudioInfoDataAdapter;
import com.pelvaro.commoncomponents.audio.utils.IAudioInfo;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.IMeetingInfo;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.ISessionInfo;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.meeting.MeetingInfoDataAdapter;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session.SessionInfoDataAdapter;
import com.pelvaro.commoncomponents.video.IVideoInfo;
import com.pelvaro.commoncomponents.video.VideoInfoDataAdapter;
import com.seltaren.foundation.basicLogger.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class encapsulating meeting session parameters info.
 *
 */
public class SessionParameters {
	// Shared instance
	public static SessionParameters _instance = null;
	
	/** Session parameters info */
	private ISessionInfo _sessionInfo = null;
	/** Meeting parameters info */
	private IMeetingInfo _meetingInfo = null;	
	/** Audio parameters info */
	private IAudioInfo _audioInfo = null;
	/** Video parameters info */
	private IVideoInfo _videoInfo = null;
	/** Whether the session is webinar or not */
	private boolean _isWebinar = false;
	
	/**
	 * Returns the shared session parameters instance.
	 * @return
	 */
	public static SessionParameters getInstance() {
		// Returns null unless _instance has been assigned; the constructor does not assign it.
		return _instance;
	}

	/**
	 * Constructor
	 * 
	 * @param meetingSessionInfo JSON object that contains the meeting session infos.
	 * @throws JSONException
	 * @throws ApiException
	 */
	public SessionParameters(Object meetingSessionInfo) throws JSONException, ApiException {	
		
		// Deserialize the meeting info.
		JSONObject info = (JSONObject) meetingSessionInfo;
		// The argument must be a JSONObject, or the cast above throws ClassCastException. Meeting
		// info is always parsed; the other parts depend on which keys are present.
		MeetingInfoDataAdapter meetingInfoDataAdapter = new MeetingInfoDataAdapter();
		meetingInfoDataAdapter.setMeetingInfo(info);
		_meetingInfo = meetingInfoDataAdapter.getMeetingInfo();
		
		// Stays false when the key is absent. It is read before the audio block because the audio
		// adapter takes it.
		if (info.has("isWebinar")) {
			_isWebinar = info.getBoolean("isWebinar");
		}
		
		// Deserialize session info.
		if (info.has("screenSharing")) {
			// Without "screenSharing", _sessionInfo stays null. getSessionInfo() then returns
			// null, and SessionController passes that to makeSession.
			Log.debug("Parsing screen sharing parameters.");
			SessionInfoDataAdapter sessionInfoDataAdapter = new SessionInfoDataAdapter();
			sessionInfoDataAdapter.setSessionInfo(info);
			ISessionInfo sessionInfo = sessionInfoDataAdapter.getSessionInfo();
			
			int nativeEPVersion = sessionInfo.getNativeEPVersion();
			// The meeting build is overwritten with the session's native EP version and marked
			// compatible.
			_meetingInfo.setBuild(nativeEPVersion);
			_meetingInfo.setBuildCompatible(true);
			
			_sessionInfo = sessionInfo;
			
			if (info.has("sessionAttendeeKey")) {
				// When present, "sessionAttendeeKey" overrides whatever attendee key the adapter
				// produced.
				_sessionInfo.setAttendeeKey(info.getInt("sessionAttendeeKey"));
			}
		}
		
		// Deserialize audio info.
		if (info.has("audio")) {
			AudioInfoDataAdapter audioInfoDataAdapter = new AudioInfoDataAdapter();
			audioInfoDataAdapter.setAudioInfo(info.getJSONObject("audio"), _isWebinar);
			IAudioInfo audioInfo = audioInfoDataAdapter.getAudioInfo();
			
			// Set audio correlation key: session id + "_" + itf billing id
			if (_sessionInfo != null) {
				String sessionCorrelationKey = _sessionInfo.getSessionId() + "";
				if (audioInfo.getItfBillingId() != null) {
					sessionCorrelationKey += "_" + audioInfo.getItfBillingId();
				}
				audioInfo.setSessionCorrelationKey(sessionCorrelationKey);
			}

			_audioInfo = audioInfo;
		}
		
		// Deserialize video info.
		if (info.has("video")) {
			// Video is optional; without the key getVideoInfo() returns null.
			Log.debug("Setting video parameters.");
			VideoInfoDataAdapter videoInfoDataAdapter = new VideoInfoDataAdapter();
			videoInfoDataAdapter.setVideoInfo(info.getJSONObject("video"));
			IVideoInfo videoInfo = videoInfoDataAdapter.getVideoInfo();

			_videoInfo = videoInfo;
		}
	}
	
	/**
	 * Gets meeting parameters info.
	 * @return
	 */
	public IMeetingInfo getMeetingInfo() {
		return _meetingInfo;
	}

	/**
	 * Gets session parameters info.
	 * @return
	 */
	public ISessionInfo getSessionInfo() {
		return _sessionInfo;
	}
	
	/**
	 * Gets the audio parameters info. 
	 * @return
	 */
	public IAudioInfo getAudioInfo() {
		return _audioInfo;
	}

	/**
	 * Gets video parameters info.
	 * @return
	 */
	public IVideoInfo getVideoInfo() {
		return _videoInfo;
	}
	
	/**
	 * Sets the session info.
	 * @param sessionInfo
	 */
	public void setSessionInfo(ISessionInfo sessionInfo) {
		_sessionInfo = sessionInfo;
	}
	
	/**
	 * Sets the meeting info.
	 * @param meetingInfo
	 */
	public void setMeetingInfo(IMeetingInfo meetingInfo) {
		_meetingInfo = meetingInfo;
	}
	
	/**
	 * Sets the audio info.
	 * @param audioInfo
	 */
	public void setAudioInfo(IAudioInfo audioInfo) {
		_audioInfo = audioInfo;
	}
	
	/**
	 * Sets the video info.
	 * @param videoInfo
	 */
	public void setVideoInfo(IVideoInfo videoInfo) {
		_videoInfo = videoInfo;
	}
	
	/**
	 * Returns true if the session is a webinar.
	 */
	public boolean isWebinar() {
		return _isWebinar;
	}
}
