/*
 * Builds the voice-session parameters from the audio and session info and forwards connect, mute,
 * drop and echo calls to the audio engine. connect() runs three steps in a fixed order: it records
 * the send/receive flags, rebuilds MVoiceSessionParams, then serializes them into a TContainer. It
 * then patches in echo delay and tail length and passes the string form to the engine along with
 * the dispatch handler. Engine results are wrapped in ECResult: the mute and silence calls throw
 * on error, the echo setters only log, and connect, disconnect and drop return the result. The
 * public emitter is the dispatch handler's, and its "association" event turns echo cancellation
 * on.
 */
package com.pelvaro.commoncomponents.audio;

import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.pelvaro.audio.AudioEngineFactory;
import com.pelvaro.audio.IAudioEngine;
import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.audio.data.TContainer;
import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;
import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;
import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.utils.LocaleUtil;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSession extends Binder {

    static final String DROID3_MODEL_NAME = "DROID3";
    static final String THUNDERBOLT_MODEL_NAME = "ADR6400L";
    static final String XOOM_MODEL_NAME = "Xoom";
    static final String ASUS_EEPAD_TRANSFORMER_MODEL_NAME = "Transformer TF101";
    /**
     * Per-model echo delays chosen by _getEchoDelay from Build.MODEL; any other model gets
     * DEFAULT_EC_DELAY.
     */
    static final int DROID3_EC_DELAY = 245;
    static final int THUNDERBOLT_EC_DELAY = 300;
    static final int XOOM_EC_DELAY = 245;
    static final int ASUS_EEPAD_TRANSFORMER_EC_DELAY = 260;
    static final int DEFAULT_EC_DELAY = 330;

    public EventEmitter emitter;
    private Context _context;
    private IAudioEngine _audioEngine;
    private final IMCCAudioInfo _audioInfo;
    private final IMCCSessionInfo _sessionInfo;
    private final AudioDispatchHandler _dispatchHandler;
    private MVoiceSessionParams _params;
    private boolean _sendMode;
    private boolean _recvMode;
    /**
     * Static and post-incremented on each mute, unmute and drop call, so all sessions share one
     * increasing request counter.
     */
    static int _requestId = 0;



    public AudioSession(Context context, IMCCAudioInfo audioInfo, IMCCSessionInfo sessionInfo,
                        UnidentifiedCallerManager unidentifiedCallerManager) {
        _context = context;
        this._audioInfo = audioInfo;
        this._sessionInfo = sessionInfo;
        _audioEngine = AudioEngineFactory.create();
        this._dispatchHandler = new AudioDispatchHandler(unidentifiedCallerManager);
        // The session exposes the same emitter the engine's dispatch handler fires on, so
        // subscribers here see engine events.
        this.emitter = _dispatchHandler._emitter;

        this.emitter.on("association", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                Log.info("==== Audio Association ");

                // Echo cancellation is switched on for each association event, but only actually
                // enabled on armeabi-v7a.
                enableEchoCancellation(true);

                return false;
            }
        });
    }

    public ECResult connect(IAudio.ConnectionType connectionType) {
        // VOIP sends and receives audio; any other connection type connects with both send and
        // recv false.
        return connectionType.equals(IAudio.ConnectionType.VOIP)
                ? _connect(true, true) : _connect(false, false);
    }

    private ECResult _connect(boolean send, boolean recv) {
        // These must be set before _makeVoiceSessionParam, because _makeVcbParams copies them into
        // the VCB options.
        _sendMode = send;
        _recvMode = recv;
        ECResult result = _makeVoiceSessionParam();
        if (result.code() == ECError.eNoError.code()) {
            TContainer voiceSessionParams = new TContainer();
            // The fresh _params is serialized first, so _addSpeexCodec can then overwrite delay
            // and tailLength inside the nested ConferenceParams/VCBParams containers.
            _params.serialize(voiceSessionParams);
            _addSpeexCodec(voiceSessionParams);

            result = new ECResult(_audioEngine.connect(
                    _context,
                    voiceSessionParams.toString(),
                    _dispatchHandler)
            );
        }
        return result;
    }

    public ECResult disconnect() {
        return new ECResult(
                _audioEngine.disconnect());
    }

    public void muteSelf(boolean mute, int participantId) throws Exception {
        Log.debug("In AudioSession.muteSelf(): User(" + participantId + ") has " + (mute ? "" : "un") + "muted themselves");
        // A non-eNoError code is turned into an exception rather than returned.
        int result = _audioEngine.muteSelf(
                mute,
                participantId,
                _requestId++);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            throw new Exception("Mute operation failed!. If running on emulator, this should always fail");
        }
    }

    public void muteParticipant(boolean mute, int participantId) throws Exception {
        Log.debug("In AudioSession.muteParticipant(): User(" + participantId + ")");
        int result = _audioEngine.muteParticipant(
                mute,
                participantId,
                _requestId++);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            throw new Exception("Mute operation failed!. If running on emulator, this should always fail");
        }
    }

    public void unmuteParticipant(int participantId) throws Exception {
        Log.debug("In AudioSession.unMuteParticipant(): User(" + participantId + ")");
        int result = _audioEngine.unmuteParticipant(
                participantId,
                _requestId++);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            throw new Exception("Mute operation failed!. If running on emulator, this should always fail");
        }
    }

    public void silenceVolume(boolean silence) throws Exception{
        _silenceVolume(silence);
    }

    public void enableEchoSuppression(boolean enable) {
        Log.debug("This session has turned echo suppression " + (enable ? "on" : "off"));
        int result = _audioEngine.enableEchoSuppression(enable);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            Log.error("Failed to enable or disable echo suppression (" + ecResult.code() + ")");
        }
    }

    public void enableEchoCancellation(boolean enable) {
        boolean canDoEcho = _canDoEchoCancellation();
        if (canDoEcho) {
            Log.debug("This session has turned echo cancellation " + (enable ? "on" : "off"));
        } else {
            Log.debug("This phone's hardware does not support echo cancellation");
        }

        // On an unsupported CPU this always passes false, so the request becomes a disable even
        // when enable is true.
        int result = _audioEngine.enableEchoCancellation(enable && canDoEcho);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            Log.error("Failed to enable or disable echo cancellation (" + ecResult.code() + ")");
        }
    }

    public ECResult drop(int participantId) throws Exception{
        Log.debug("Dropping connectionId: " + participantId);
        // Unlike the mute calls, a failure here is returned in the ECResult rather than thrown.
        int result = _audioEngine.drop(
                participantId,
                _requestId++);
        return new ECResult(result);
    }

    /**
     * Determines if the client hardware supports echo cancellation/noise suppression
     * Currently we are stating that only ARMv7a architecture supports echo cancellation/noise suppression
     * @return can do echo cancellation/noise suppression?
     */
    private boolean _canDoEchoCancellation() {
        // Compares against the primary ABI only.
        return Build.CPU_ABI.equals("armeabi-v7a");
    }

    private int _getEchoDelay() {
        // For example, a model matching THUNDERBOLT_MODEL_NAME gets 300 instead of 330.
        int echoDelay = DEFAULT_EC_DELAY;

        if (Build.MODEL.equals(DROID3_MODEL_NAME)) {
            echoDelay = DROID3_EC_DELAY;
        } else if (Build.MODEL.equals(THUNDERBOLT_MODEL_NAME)) {
            echoDelay = THUNDERBOLT_EC_DELAY;
        } else if (Build.MODEL.equals(XOOM_MODEL_NAME)) {
            echoDelay = XOOM_EC_DELAY;
        } else if (Build.MODEL.equals(ASUS_EEPAD_TRANSFORMER_MODEL_NAME)) {
            echoDelay = ASUS_EEPAD_TRANSFORMER_EC_DELAY;
        }

        return echoDelay;
    }

    /**
     * Sets the echo delay and tail length in the VCB parameters of the session
     * @param params serialized voice session parameters
     */
    private ECResult _addSpeexCodec(TContainer params)
    {
        int delay = _getEchoDelay();

        // Depends on the key names MVoiceSessionParams.serialize produces; the tail length is
        // fixed at 270 whatever delay is chosen.
        TContainer confParams = (TContainer)params.get("ConferenceParams");
        TContainer vcbParams = (TContainer)confParams.get("VCBParams");
        vcbParams.set("delay", delay);
        vcbParams.set("tailLength", 270);
        return ECError.eNoError;
    }

    private ECResult _makeVoiceSessionParam()
    {
        // A new params object is built on each connect, so values from an earlier connect are not
        // carried over.
        _params = new MVoiceSessionParams(_audioInfo);

        _makeCommParams(_params.commParams);
        _makeConferenceParams(_params.conferenceParams);

        return ECError.eNoError;
    }

    private void _makeCommParams(MVoiceSessionParams.CommParameters commParams) {
        List<IAudioServer> audioServers = this._audioInfo.getAudioServerList();
        // Ports come only from the first server and are shared by every gateway; an empty server
        // list makes List.get(0) throw IndexOutOfBoundsException.
        List<Integer> ports = audioServers.get(0).getPortList();

        for (Integer port : ports) {
            commParams.ports.add(port);
        }

        // One IpIsp entry per server, in list order, pairing its IP address with its name.
        for (IAudioServer as : audioServers) {
            MVoiceSessionParams.CommParameters.IpIsp ipIsp = new MVoiceSessionParams.CommParameters.IpIsp();
            ipIsp.ip = as.getIpAddress();
            ipIsp.isp = as.getName();

            commParams.vgwList.add(ipIsp);
        }

        commParams.disableUdp = _audioInfo.isDisableUdp();
    }

    private void _makeConferenceParams(MVoiceSessionParams.ConferenceParameters confParams) {
        confParams.sessionCorrelationKey = this._audioInfo.getSessionCorrelationKey();
        _makeSpeakerInfo(confParams.speakerInfo);
        confParams.userId = this._sessionInfo.getUserId();
        confParams.authToken = this._sessionInfo.getAudioToken();
        confParams.audioKey = _audioInfo.getAudioPin();
        _makeVcbParams(confParams.vcbParams);
    }

    private void _makeSpeakerInfo(MVoiceSessionParams.SpeakerInfo speakerInfo) {
        // Uses only the first phone number, and the list element must be an IPhoneNumber for the
        // cast to succeed.
        speakerInfo.phoneNumber = ((IPhoneNumber) _audioInfo.getPhoneNumbers().get(0)).getNumber();
        speakerInfo.authToken = _audioInfo.getVoipTicket();
        speakerInfo.accessCode = _audioInfo.getAccessCode();
    }

    private void _makeVcbParams(MVoiceSessionParams.VCBParameters vcbParams) {
        vcbParams.codecList = _audioInfo.getCodecList();
        vcbParams.ip = _audioInfo.getFrontEndProcessorIP();
        // The port is left at its default when the info has no front-end processor port.
        if (_audioInfo.getFrontEndProcessorPort() != null)
            vcbParams.port = _audioInfo.getFrontEndProcessorPort();
        vcbParams.options.asUpdates = _audioInfo.isActiveSpeakerUpdatesEnabled();
        vcbParams.options.rtUpdates = _audioInfo.isRealTimeUpdatesEnabled();
        vcbParams.options.dtx = _audioInfo.isDiscontinuousTransmission();
        vcbParams.options.send = _sendMode;
        vcbParams.options.recv = _recvMode;
        // Sends the language code of the current locale from LocaleUtil.
        vcbParams.options.language = LocaleUtil.getLocale().getLanguage();
    }

    private void _createCodec(JSONObject curObj, MVoiceSessionParams.Codec curCodec) throws JSONException {
        // Reads each field by key; a missing or mistyped key makes JSONObject throw JSONException,
        // leaving curCodec partly filled.
        curCodec.payloadType = curObj.getInt("payloadType");
        curCodec.frameLength = curObj.getInt("frameLength");
        curCodec.name = curObj.getString("name");
        curCodec.bitrate = curObj.getInt("bitrate");
        curCodec.channels = curObj.getInt("channels");
        curCodec.samplingRate = curObj.getInt("samplingRate");
    }

    private void _largeLog(String str)
    {
        // Logs in chunks of 3000 characters by recursion; for example, a 7000-character string
        // logs 3000, 3000, then 1000.
        if (str.length() > 3000)
        {
            Log.info(str.substring(0, 3000));
            _largeLog(str.substring(3000));
        } else
        {
            Log.info(str);
        }
    }

    private void _silenceVolume(boolean mute) throws Exception {
        int result = _audioEngine.silence(mute);
        ECResult ecResult = new ECResult(result);
        if(ecResult.code() != ECError.eNoError.code()) {
            throw new Exception("Silence operation failed!. If running on emulator, this should always fail");
        }
    }
}
