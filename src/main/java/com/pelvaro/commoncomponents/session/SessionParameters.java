package com.pelvaro.commoncomponents.session;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.audio.AudioInfoDataAdapter;
import com.pelvaro.commoncomponents.audio.data.MCCAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.session.data.MCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.video.VideoInfoDataAdapter;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;
import com.seltaren.foundation.basicLogger.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	A POJO representation of all of the parameters required to join a session.
 *	Essentially this is a wrapper class that holds all the known parameters
 *	for joining a session.
 */
public class SessionParameters {

	private IMCCSessionInfo _sessionInfo;
	private IMCCAudioInfo _audioInfo;
	private IVideoInfo _videoInfo;
	
	/**
	 * Constructor used create from a joinInfo JSON payload.
	 * @param  joinInfo - The JSON payload that contains the parameters for the session. 
	 * @throws JSONException if the joinInfo does not map correctly to this POJO.
	 * @throws ApiException if the sessionInfo JSON does not map correctly to this POJO.
	 */
	public SessionParameters(JSONObject joinInfo) throws JSONException, ApiException {
		// Without screenSharing, session info stays null and audio is then skipped even if
		// present.
		if (joinInfo.has("screenSharing")) {
			Log.debug("Parsing screen sharing parameters.");
			_sessionInfo = SessionInfoDataAdapter.parseSessionInfo(joinInfo);
		}
		if (joinInfo.has("audio") && _sessionInfo != null) {
			String participantToken = null;
			// Audio gets the participant role token only for organizers. Attendees pass null.
			if (_sessionInfo.getRole () == ISessionInfo.Role.ORGANIZER)
				participantToken = _sessionInfo.getParticipantRoleToken ();
			_audioInfo = AudioInfoDataAdapter.parseAudioInfo(joinInfo.getJSONObject("audio"), _sessionInfo.getSessionId(),
					participantToken);
		}
		// Video is parsed whether or not session info exists.
		if (joinInfo.has("video")) {
			Log.debug("Setting video parameters.");
			_videoInfo = VideoInfoDataAdapter.parseVideoInfo(joinInfo.getJSONObject("video"));
		}
	}

	/**
	 * Constructs a SessionParameters object.
	 * @param sessionInfo - The ISessionInfo object.
	 * @param audioInfo - The IAudioInfo object.
	 * @param videoInfo - The IVideoInfo object.
	 */
	public SessionParameters(ISessionInfo sessionInfo, IAudioInfo audioInfo, IVideoInfo videoInfo) {
		// Session info is wrapped in a new MCCSessionInfo, while video info is stored as given.
		if (sessionInfo != null)
			_sessionInfo = new MCCSessionInfo (sessionInfo);
		if (audioInfo != null && _sessionInfo != null) {
			String participantToken = null;
			if (_sessionInfo.getRole () == ISessionInfo.Role.ORGANIZER)
				participantToken = _sessionInfo.getParticipantRoleToken ();
			_audioInfo = new MCCAudioInfo (audioInfo, _sessionInfo.getSessionId (), participantToken);
		}
		_videoInfo = videoInfo;
	}

	/**
	 * May be null when no session info was supplied. initMCSSession passes it to makeSession
	 * unchanged.
	 */
	public IMCCSessionInfo getSessionInfo(){
		return _sessionInfo;
	}
	
	public IMCCAudioInfo getAudioInfo(){
		return _audioInfo;
	}
	
	public IVideoInfo getVideoInfo(){
		return _videoInfo;
	}
}
