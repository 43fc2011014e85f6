/*
 * Connects a video-conferencing engine to the meeting's shared-settings store and re-broadcasts
 * activity from both sides as named events on the public emitter. The constructor registers this
 * object as listener for five setting keys; handleGlobalSetting and handleSetting turn incoming
 * containers into events. The publish methods write server lists, session id, tokens, session
 * state and sharing capability back into the store. The engine is created by the first connect.
 * connectCompleted and disconnectCompleted maintain _isConnected, which gates starting and
 * resuming camera sharing. dispose unregisters the listeners, stops sharing, disconnects, and
 * releases the engine and the emitter.
 */
package com.pelvaro.commoncomponents.video;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.android.util.CPUInfo;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;
import com.pelvaro.video.CitrixApiException;
import com.pelvaro.video.EVideoStreamRotation;
import com.pelvaro.video.IVcEngine;
import com.pelvaro.video.IVcEngineCallbackHandler;
import com.pelvaro.video.IVideoDestinationCallback;
import com.pelvaro.video.IVideoRendererCallback;
import com.pelvaro.video.IVideoStream;
import com.pelvaro.video.VcEngine;
import com.pelvaro.video.VcEngineConfig;
import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;
import com.pelvaro.video.ViewFactory;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.Vector;

public class VideoManager implements IVideoDestinationCallback,
        IVcEngineCallbackHandler, IVideoRendererCallback,
        ISharedSettingsListener {

    /**
     * Container key for single-value settings: the boolean flags and the session-state int.
     */
    private static final String VALUE_CONTAINER_KEY = "Value";

    //Shared Settings keys
    private static final String VCS_SESSION_STATE = "VcsSessionState";
    /**
     * Keys without Pt are global settings; the Pt keys are per-participant, written with
     * updateSetting and delivered through handleSetting.
     */
    private static final String VCS_ORGANIZER_SETTINGS = "VcsOrganizerSettings";
    private static final String VCS_ATTENDEE_SETTINGS = "VcsAttendeeSettings";
    private static final String VCS_ALL_CAN_SHARE = "VcsAllCanShare";
    private static final String VCS_PT_STOP_VIDEO = "VcsPtStopVideo";
    private static final String VCS_PT_HAS_VIDEO
            = "VcsPtHasVideo";
    private static final String VCS_PT_CAN_SHARE = "VcsPtCanShare";
    private static final String VCS_PT_ASK_TO_SHARE = "VcsPtAskToShare";

    //Shared Settings container keys
    private static final String SESSION_ID = "sessionId";
    /**
     * Keys inside the organizer and attendee containers, written by
     * publishOrganizerAndAttendeeSettings and read back in handleGlobalSetting.
     */
    private static final String TOKEN = "token";
    private static final String SERVER_LIST = "serverList";

    /**
     * Only the int from getState is published, so other clients see the number, not the constant
     * name; this class only ever publishes eServerSessionStarted, value 2.
     */
    enum EServerSessionState {
        eServerSessionNone(0),
        eServerSessionCreated(1),
        eServerSessionStarted(2),
        eServerSessionDeleted(3);

        private int state;

        EServerSessionState(int state) {
            this.state = state;
        }

        public int getState() { return state; }
    }


    /**
     * 1024 * 250 = 256,000, passed as the engine's maxUpStream when the engine is first built.
     */
    private static final int MAX_UPSTREAM = 1024 * 250;

    /**
     * Null until the first connect and again after dispose.
     */
    private IVcEngine _vcEngine;
    private IVideoInfo _videoInfo;
    private final ISharedSettingsMgr _sharedSettingsMgr;
    /**
     * Set from connectCompleted's success flag; cleared by disconnectCompleted and dispose.
     */
    private boolean _isConnected;
    /**
     * Becomes true only after the engine accepts startCameraSharing; stopCameraSharing clears it,
     * and pausing leaves it set.
     */
    private boolean _isCameraSharingActive;

    private IMSession _session;

    /**
     * Public so callers can subscribe; event names are the string literals passed to emitEvent
     * throughout this class.
     */
    public final EventEmitter _emitter = new EventEmitter();

    /**
     * If any registration throws, construction fails with a RuntimeException, and listeners
     * registered before the failure remain registered.
     */
    public VideoManager(IMSession session, ISharedSettingsMgr sharedSettingsMgr, IVideoInfo videoInfo) {
        _sharedSettingsMgr = sharedSettingsMgr;
        _videoInfo = videoInfo;
        _session  = session;
        try {
            _sharedSettingsMgr.addListener(VCS_ATTENDEE_SETTINGS, this);
            _sharedSettingsMgr.addListener(VCS_ORGANIZER_SETTINGS, this);
            _sharedSettingsMgr.addListener(VCS_ALL_CAN_SHARE, this);

            // Organizers and attendees need to be notified when anyone wants to
            // start or stop sharing
            _sharedSettingsMgr.addListener(VCS_PT_STOP_VIDEO, this);

            // Presenters
            _sharedSettingsMgr.addListener(VCS_PT_ASK_TO_SHARE, this);

        } catch (Exception e) {
            Log.error("VideoManager :: failed to add shared settings listeners");
            throw new RuntimeException(e);
        }
    }

    public synchronized void connect(String logonServer, String videoSessionId,
                                     String logonToken) throws CitrixApiException {

        // The engine is built once and reused by later calls, with this manager as both callback
        // handler and video destination; the participant id is passed as a decimal string.
        if (_vcEngine == null) {
            VcEngineConfig vcEngineConfig = new VcEngineConfig();
            vcEngineConfig.maxUpStream = MAX_UPSTREAM;
            vcEngineConfig.participantId = Integer.toString(_session.getParticipantId());
            _vcEngine = new VcEngine(this, vcEngineConfig);
            _vcEngine.setVideoDestinationCallback(this);
        }
        // This check runs after engine creation, so the engine exists even if it throws. The
        // message names each null argument: with only logonToken null it reads "Null
        // arguments:\nvideoSessionToken".
        if (logonServer == null || videoSessionId == null || logonToken == null) {
            throw new IllegalArgumentException(
                    "Null arguments:\n"
                            + (logonServer == null ? "ipAddress\n" : "")
                            + (videoSessionId == null ? "videoSessionId\n" : "")
                            + (logonToken == null ? "videoSessionToken" : ""));
        }
        Log.debug("Connecting VCEngine to IP: " + logonServer);
        // The result arrives through connectCompleted, which sets _isConnected; nothing here
        // changes it.
        _vcEngine.connect(logonServer, videoSessionId, logonToken);
    }

    /**
     * Does nothing before the first connect; _isConnected is cleared when disconnectCompleted is
     * called back.
     */
    public synchronized void disconnect() throws CitrixApiException {
        if (_vcEngine != null) {
            _vcEngine.disconnect();
        }
    }

    public synchronized VideoSurfaceView createSurfaceView(Context context, IVideoStream stream)
            throws CitrixApiException {
        // This manager is passed as the renderer callback for the new view.
        return ViewFactory.create(context, stream, this);
    }

    /**
     * Checking both the primary and secondary ABI lets a device that lists armeabi-v7a second
     * qualify, provided CPUInfo reports NEON.
     */
    public boolean isVideoSupported() {
        final String ABI = "armeabi-v7a";
        // requires an ARMv7 ABI and a NEON coprocessor
        return (Build.CPU_ABI.equals(ABI) || Build.CPU_ABI2.equals(ABI)) && CPUInfo.isNeon();
    }

    /**
     * Returns null if the engine call throws; that error is logged only at debug level.
     */
    public String getStatsForLogging() {
        String stats = null;
        try {
            stats = _vcEngine.getStatsForLogging();
        } catch (CitrixApiException e) {
            Log.debug("Failed to get Stats for Logging VCEngine", e);
        }
        return stats;
    }

    public void dispose() {
        // Listeners go first so no setting events arrive during teardown; a failure here is logged
        // and teardown continues.
        try {
            _sharedSettingsMgr.removeListener(VCS_ORGANIZER_SETTINGS);
            _sharedSettingsMgr.removeListener(VCS_ATTENDEE_SETTINGS);
            _sharedSettingsMgr.removeListener(VCS_ALL_CAN_SHARE);
            _sharedSettingsMgr.removeListener(VCS_PT_STOP_VIDEO);
            _sharedSettingsMgr.removeListener(VCS_PT_ASK_TO_SHARE);
        } catch (Exception e) {
            Log.error("Failed to remove shared settings listeners in VideoManager." + e);
        }

        try {
            if (_vcEngine != null) {
                // Sharing is stopped while the engine is still set, because stopCameraSharing
                // calls it and publishes the stop-video flag.
                if (_isCameraSharingActive) {
                    stopCameraSharing();
                }
                if (_isConnected) {
                    _vcEngine.disconnect();
                }
                // The destination callback is removed before the engine is disposed.
                _vcEngine.removeVideoDestinationCallback();
                _vcEngine.dispose();
            }
        } catch (CitrixApiException e) {
            // An engine error skips the remaining engine calls, but the emitter disposal and field
            // resets below still run.
            e.printStackTrace();
        }

        _emitter.dispose();
        // A later connect would build a fresh engine, because the null check in connect sees this.
        _vcEngine = null;
        _isConnected = false;
    }

    @Override
    public void connectCompleted(boolean success) {
        // A failed connect leaves _isConnected false, so startCameraSharing and
        // resumeCameraSharing do nothing.
        _isConnected = success;
        _emitter.emitEvent("connectCompleted", success);
    }

    @Override
    public void disconnectCompleted(boolean success) {
        // Cleared whatever the success flag, which is still forwarded to subscribers.
        _isConnected = false;
        _emitter.emitEvent("disconnectCompleted", success);
    }

    @Override
    public void sessionReconnectFailed(int error) {
        _emitter.emitEvent("sessionReconnectFailed", error);
    }

    @Override
    public void videoStreamAdded(VideoStream stream) {
        _emitter.emitEvent("videoStreamAdded", stream);
    }

    @Override
    public void videoStreamRemoved(VideoStream stream) {
        _emitter.emitEvent("videoStreamRemoved", stream);
    }

    @Override
    public void aspectRatioChanged(long streamId, int width, int height) {
        // Event arguments are stream id, width and height, in that order.
        _emitter.emitEvent("aspectRatioChanged", streamId, width, height);
    }

    @Override
    public void rotationChanged(long streamId, EVideoStreamRotation rotation) {
        _emitter.emitEvent("rotationChanged", streamId, rotation);
    }

    @Override
    public void handleGlobalSetting(String settingName, ECContainer value) {
        // Organizer and attendee containers have the same three fields and differ only in event
        // name; the arguments are server list, session id and token. Any other name, including the
        // per-participant keys, is ignored here.
        switch(settingName) {
            case VCS_ORGANIZER_SETTINGS:
                Vector<String> logonServers = value.getStringList(SERVER_LIST);
                String videoSessionId = value.getString(SESSION_ID);
                // The token is emitted as the third event argument.
                String videoSessionPw = value.getString(TOKEN);
                _emitter.emitEvent("organizerSettingsReceived", logonServers, videoSessionId, videoSessionPw);
                break;
            case VCS_ATTENDEE_SETTINGS:
                logonServers = value.getStringList(SERVER_LIST);
                videoSessionId = value.getString(SESSION_ID);
                videoSessionPw = value.getString(TOKEN);
                _emitter.emitEvent("attendeeSettingsReceived", logonServers, videoSessionId, videoSessionPw);
                break;
            case VCS_ALL_CAN_SHARE:
                // Reflects the global flag written by publishAttendeesCanShareWebcam.
                boolean allCanShare = value.getBool(VALUE_CONTAINER_KEY);
                _emitter.emitEvent("canShareWebcamsUpdated", allCanShare);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleSetting(String settingName, int participantId, ECContainer value) {

        // Only care about events relating to myself
        if (participantId != _session.getParticipantId()) {
            return;
        }

        switch(settingName) {
            case VCS_PT_STOP_VIDEO:
                // True means a stop request is in place and false clears it, matching what
                // publishVideoSharingState writes.
                boolean stopRequest = value.getBool(VALUE_CONTAINER_KEY);
                _emitter.emitEvent("webcamStopRequestReceived", stopRequest);
                break;
            case VCS_PT_ASK_TO_SHARE:
                boolean shareRequest = value.getBool(VALUE_CONTAINER_KEY);
                _emitter.emitEvent("webcamShareRequestReceived", shareRequest);
                break;
            default:
                break;
        }
    }

    public void publishSupportsWebcamSharing() {
        // Three writes in order: global session state Started (2), then this participant's
        // can-share and has-video flags, both true. The first failure skips the rest and emits
        // publishSettingsFailed once.
        try {
            // Publish that the VCS session has started
            ECContainer container = new ECContainer();
            container.setInt(VALUE_CONTAINER_KEY, EServerSessionState.eServerSessionStarted.getState());
            _sharedSettingsMgr.updateGlobalSetting(VCS_SESSION_STATE, container);

            // Report that my client is able to share video
            container = new ECContainer();
            container.setBool(VALUE_CONTAINER_KEY, true);
            _sharedSettingsMgr.updateSetting(VCS_PT_CAN_SHARE, _session.getParticipantId(), container);

            // Report that my client has video
            container = new ECContainer();
            container.setBool(VALUE_CONTAINER_KEY, true);
            _sharedSettingsMgr.updateSetting(VCS_PT_HAS_VIDEO, _session.getParticipantId(), container);
        }
        catch (Exception e) {
            _emitter.emitEvent("publishSettingsFailed");
            Log.error("Error setting attendee video shared settings", e);
        }
    }

    public void publishAttendeesCanShareWebcam(boolean value) {
        // Only the organizer role may write the global all-can-share flag; any other role gets
        // publishSettingsFailed and nothing is written.
        if(InSessionModel.getInSessionModel().getUserRole().equals(IInSessionModel.UserRole.ORGANIZER)) {
            ECContainer container = new ECContainer();
            container.setBool(VALUE_CONTAINER_KEY, value);
            try {
                _sharedSettingsMgr.updateGlobalSetting(VCS_ALL_CAN_SHARE, container);
            } catch (Exception e) {
                _emitter.emitEvent("publishSettingsFailed");
                Log.error("Error setting video session shared settings", e);
            }
        }
        else {
            _emitter.emitEvent("publishSettingsFailed");
        }
    }


    public void publishOrganizerAndAttendeeSettings() {
        // Only the first organizer publishes. Both containers carry the same server list and
        // session id; the organizer one holds the moderator token and the attendee one the
        // participant token.
        if(InSessionModel.getInSessionModel().isFirstOrganizer()) {
            // A single Vector copy of the servers is shared by both containers.
            Vector<String> _logonServers = new Vector<String>(_videoInfo.getLogonServers());

            ECContainer organizer_container = new ECContainer();
            organizer_container.setStringList(SERVER_LIST, _logonServers);
            organizer_container.setString(SESSION_ID, _videoInfo.getVcsSessionId());
            organizer_container.setString(TOKEN, _videoInfo.getModeratorToken());

            ECContainer attendee_container = new ECContainer();
            attendee_container.setStringList(SERVER_LIST, _logonServers);
            attendee_container.setString(SESSION_ID, _videoInfo.getVcsSessionId());
            attendee_container.setString(TOKEN, _videoInfo.getParticipantToken());

            try {
                // Organizer settings are written first, so if that write throws, the attendee
                // settings are not written.
                _sharedSettingsMgr.updateGlobalSetting(VCS_ORGANIZER_SETTINGS, organizer_container);
                _sharedSettingsMgr.updateGlobalSetting(VCS_ATTENDEE_SETTINGS, attendee_container);
            } catch (Exception e) {
                _emitter.emitEvent("publishSettingsFailed");
                Log.error("Error setting video session shared settings", e);
            }
        }
        else {
            _emitter.emitEvent("publishSettingsFailed");
        }
    }

    public void publishVcsSessionState() {
        // Publishes the same Started (2) state as publishSupportsWebcamSharing, but without the
        // per-participant capability flags, and only for the first organizer.
        if(InSessionModel.getInSessionModel().isFirstOrganizer()) {
            ECContainer container = new ECContainer();
            container.setInt(VALUE_CONTAINER_KEY, EServerSessionState.eServerSessionStarted.getState());

            try {
                _sharedSettingsMgr.updateGlobalSetting(VCS_SESSION_STATE, container);
            } catch (Exception e) {
                _emitter.emitEvent("publishSettingsFailed");
                Log.error("Error setting video session shared settings", e);
            }
        }
        else {
            _emitter.emitEvent("publishSettingsFailed");
        }
    }

    /**
     * Publish my video sharing state to other clients through the
     * stop video setting.
     *
     * If isVideoSharingOn is true: the stop video request is cleared.
     *
     * If isVideoSharingOn is false: the stop video request is set.
     */
    private void publishVideoSharingState(boolean isVideoSharingOn) {
        try {
            ECContainer stopVideoContainer = new ECContainer();
            // If I am actively sending video, make sure that any stop
            // video request is considered inactive by anyone else who
            // receives this setting. If I stop video, indicate
            // that there is a request in place
            stopVideoContainer.setBool(VALUE_CONTAINER_KEY, !isVideoSharingOn);
            _sharedSettingsMgr.updateSetting(VCS_PT_STOP_VIDEO,
                    _session.getParticipantId(), stopVideoContainer);
        } catch (Exception e) {
            // Failures are only logged, so callers go on to update _isCameraSharingActive as if
            // the publish succeeded.
            Log.error("Error publishing my capabilities shared setting", e);
        }
    }

    public synchronized void startCameraSharing(
            SurfaceView videoCapturePreview, int captureDeviceIndex) {
        // Does nothing unless connected. The flag is set, and the stop-video request cleared, only
        // after the engine call succeeds; engine errors are printed, not thrown.
        if (_isConnected) {
            try {
                _vcEngine.startCameraSharing(
                        MCC.getAppContext(), videoCapturePreview, captureDeviceIndex);
                publishVideoSharingState(true);
                _isCameraSharingActive = true;
            }
            catch (CitrixApiException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stopCameraSharing() throws CitrixApiException {
        // If the engine call throws, nothing is published and the flag stays true, so a later
        // dispose tries to stop again.
        if (_isCameraSharingActive) {
            _vcEngine.stopCameraSharing();
            publishVideoSharingState(false);
            _isCameraSharingActive = false;
        }
    }

    public synchronized void pauseCameraSharing() throws CitrixApiException {
        // Pausing neither publishes nor clears the flag, so dispose still stops sharing after a
        // pause.
        if (_isCameraSharingActive) {
            _vcEngine.pauseCameraSharing();
        }
    }

    public synchronized void resumeCameraSharing(
            SurfaceView videoCapturePreview, int captureDeviceIndex) {
        // Gated on the connection, not on _isCameraSharingActive, and publishes nothing; engine
        // errors are only printed.
        if (_isConnected) {
            try {
                _vcEngine.resumeCameraSharing(
                        MCC.getAppContext(), videoCapturePreview, captureDeviceIndex);
            }
            catch (CitrixApiException e) {
                e.printStackTrace();
            }
        }
    }
}
