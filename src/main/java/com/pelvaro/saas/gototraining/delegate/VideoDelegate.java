/*
 * Connects the session's video engine, keeps the video model's connection state and stream records
 * in step with engine events, and forwards those events to the app bus and telemetry. setup must
 * run first: it fetches the video object and registers every listener, and connect, disconnect and
 * reconnect all use that object. The usual path is attendeeSettingsReceived storing servers and
 * credentials in the model and calling connect, then connectCompleted recording the address used
 * and posting CONNECTED. A sessionReconnectFailed event triggers reconnect, which marks the state
 * RECONNECTING, disconnects and connects again after three seconds on a worker thread. connect,
 * disconnect and reconnect are synchronized on the delegate, and serverIpAddress is shared between
 * them, that worker thread and the connect listener.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.IVideo;
import com.pelvaro.commoncomponents.utils.Memory;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate;
import com.pelvaro.saas.gototraining.event.session.VideoAspectRatioChangedEvent;
import com.pelvaro.saas.gototraining.event.session.VideoConnectionEvent;
import com.pelvaro.saas.gototraining.event.session.VideoRotationChangedEvent;
import com.pelvaro.saas.gototraining.event.session.VideoStreamAddedEvent;
import com.pelvaro.saas.gototraining.event.session.VideoStreamRemovedEvent;
import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.video.CitrixApiException;
import com.pelvaro.video.EVideoStreamRotation;
import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;
import com.squareup.otto.Bus;

import java.util.Vector;

public class VideoDelegate implements IVideoDelegate{
    private final static String TAG = VideoDelegate.class.getName();

    private final ISession session;
    private final Bus bus;
    private IVideo video;
    private IVideoModel videoModel;
    /**
     * Address given to the latest connect attempt; connectCompleted copies it into the model as
     * the valid server only when the attempt succeeded.
     */
    private String serverIpAddress;
    private final SessionEventBuilder sessionEventBuilder;
    private CrashReporterApi crashReporterApi;

    public VideoDelegate(ISession session, Bus bus, IVideoModel videoModel, SessionEventBuilder sessionEventBuilder, CrashReporterApi crashReporterApi) {
        this.session = session;
        this.bus = bus;
        this.videoModel = videoModel;
        this.sessionEventBuilder = sessionEventBuilder;
        this.crashReporterApi = crashReporterApi;
    }

    @Override
    public void setup(){
        video = session.getVideo();

        video.on("connectCompleted", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // A false first argument means the attempt failed; the state drops to DISCONNECTED
                // but nothing is posted on the bus.
                if (!(Boolean) args[0]) {
                    videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.DISCONNECTED);
                    return false;
                }
                videoModel.setValidServerIpAddress(serverIpAddress);
                videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.CONNECTED);

                Log.d(TAG, "Connected to Video");

                bus.post(new VideoConnectionEvent(IVideoModel.VideoConnectionState.CONNECTED));
                return false;
            }
        });

        video.on("disconnectCompleted", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // While RECONNECTING the disconnect is the one reconnect asked for, so the state
                // is kept and no DISCONNECTED event is posted.
                if (!videoModel.getVideoConnectionState().equals(IVideoModel.VideoConnectionState.RECONNECTING)) {
                    videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.DISCONNECTED);
                    Log.d(TAG, "Disconnected from Video");
                    bus.post(new VideoConnectionEvent(IVideoModel.VideoConnectionState.DISCONNECTED));
                }
                // The model is disposed on every disconnectCompleted, including one caused by
                // reconnect.
                dispose();
                return false;
            }
        });

        video.on("sessionReconnectFailed", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                reconnect();
                return false;
            }
        });

        video.on("videoStreamAdded", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                try {
                    VideoStream stream = (VideoStream) args[0];
                    videoModel.addVideoStream(stream);
                    // Telemetry receives the model's maximum concurrent webcam count after each
                    // addition, not the number of streams now present.
                    sessionEventBuilder.onWebcamCountUpdated(videoModel.getMaxConcurrentWebcams());
                    bus.post(new VideoStreamAddedEvent(stream));
                    Log.d(TAG, "Video Stream Added : " + stream.getStreamId());
                } catch (Exception e) {
                    crashReporterApi.reportNonFatal(e);
                }
                Memory.logCurrentStats();
                return false;
            }
        });
        video.on("videoStreamRemoved", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                try {
                    VideoStream stream = (VideoStream) args[0];
                    long streamId = stream.getStreamId();
                    // The stream and its cached surface view are both removed by id, so a later
                    // stream with the same id gets a new view from createSurfaceView.
                    videoModel.removeVideoStream(streamId);
                    videoModel.removeVideoSurfaceView(streamId);
                    bus.post(new VideoStreamRemovedEvent(stream));
                    Log.d(TAG, "Video Stream Removed : " + streamId);
                } catch (Exception e) {
                    crashReporterApi.reportNonFatal(e);
                }
                Memory.logCurrentStats();
                return false;
            }
        });

        video.on("aspectRatioChanged", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Arguments are stream id, width and height in that order, unboxed from Long and
                // Integer.
                long streamId = (long) args[0];
                int width = (int) args[1];
                int height = (int) args[2];
                bus.post(new VideoAspectRatioChangedEvent(streamId, width, height));
                return false;
            }
        });

        video.on("rotationChanged", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                long streamId = (long) args[0];
                EVideoStreamRotation rotation = (EVideoStreamRotation) args[1];
                bus.post(new VideoRotationChangedEvent(streamId, rotation));
                return false;
            }
        });

        video.on("attendeeSettingsReceived", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Server list to connect to.
                @SuppressWarnings("unchecked") Vector<String> csArrayServerList = (Vector<String>) args[0];
                // Video session ID.
                String videoSessionId = (String) args[1];
                // Video session password.
                String videoSessionPassword = (String)args[2];

                // Settings must be stored before connect, which reads the address, session id and
                // password back from the model.
                videoModel.setVcsAttendeeSettings(csArrayServerList, videoSessionId, videoSessionPassword);

                Log.d(TAG, "Attendee Settings received - ServerList:-"+csArrayServerList+" VideoSessionId:-"+videoSessionId);
                videoModel.setEnabled(true);

                connect();
                return false;
            }
        });
    }

    /**
     * Does nothing when the engine reports video as unsupported. A call that throws leaves the
     * state at CONNECTING; only connectCompleted moves it on.
     */
    public synchronized void connect(){
        if (video.isVideoSupported()){
            videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.CONNECTING);
            try {
                serverIpAddress = videoModel.getIpAddressToConnect();
                Log.d(TAG, "Connecting VCEngine to IP: " + serverIpAddress);
                video.connect(serverIpAddress, videoModel.getVideoSessionId(), videoModel.getVideoSessionPassword());
            } catch (Exception e) {
                Log.e(TAG, "Connecting to VCEngine Failed: ", e);
                crashReporterApi.reportNonFatal(e);
            }
        }
    }

    public synchronized void disconnect() {
        // Acts only from CONNECTED; in any other state, such as CONNECTING or RECONNECTING, it is
        // a no-op.
        if (videoModel.getVideoConnectionState().equals(IVideoModel.VideoConnectionState.CONNECTED)) {
            videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.DISCONNECTING);
            try {
                Log.d(TAG, "Disconnecting from VCEngine");
                video.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "Disconnecting from VCEngine Failed: ", e);
                crashReporterApi.reportNonFatal(e);
            }
        }
    }

    /**
     * Unlike disconnect, it disconnects whatever the state, and a failed disconnect is only
     * reported so the delayed connect still runs.
     */
    private synchronized void reconnect() {
        videoModel.setVideoConnectionState(IVideoModel.VideoConnectionState.RECONNECTING);
        try {
            // First ensure we have disconnected.
            Log.d(TAG, "Disconnect from VCEngine before reconnecting");
            video.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Disconnecting from VCEngine Failed: ", e);
            crashReporterApi.reportNonFatal(e);
        }

        // The three-second wait runs on its own thread so the listener that called reconnect
        // returns at once and the delegate lock is released; the later connect call runs outside
        // that lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    serverIpAddress = videoModel.getIpAddressToConnect();
                    Log.d(TAG, "Reconnecting VCEngine to IP: " + serverIpAddress);
                    video.connect(serverIpAddress, videoModel.getVideoSessionId(), videoModel.getVideoSessionPassword());
                } catch (Exception e) {
                    Log.e(TAG, "Reconnecting VCEngine Failed: ", e);
                    crashReporterApi.reportNonFatal(e);
                }
            }
        }).start();
    }

    /**
     * A cached view is detached from its previous parent so the caller can add it to a new
     * container; otherwise a new view is created by the engine and cached under the stream id.
     * Returns null if the engine throws while creating it.
     */
    public VideoSurfaceView createSurfaceView(Context context, VideoStream videoStream){
        VideoSurfaceView videoSurfaceView = null;
        try {
            long streamId = videoStream.getStreamId();
            videoSurfaceView = videoModel.getVideoSurfaceViewMap().get(streamId);
            if (videoSurfaceView != null) {
                if (videoSurfaceView.getParent() != null) {
                    ((ViewGroup) videoSurfaceView.getParent()).removeView(videoSurfaceView);
                }
            } else {
                videoSurfaceView = video.createSurfaceView(context, videoStream);
                // The view id is the stream user's display name parsed as an integer
                try {
                    videoSurfaceView.setId(Integer.valueOf(videoStream.getUserInfo().getDisplayName()));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Display name of stream " + streamId + " is not numeric, view id not set");
                }
                videoModel.addVideoSurfaceView(streamId, videoSurfaceView);
            }
        } catch (CitrixApiException e) {
            Log.e(TAG, "Error Creating VideoSurfaceView: ", e);
            crashReporterApi.reportNonFatal(e);
        }
        return videoSurfaceView;
    }

    /**
     * Failures are reported as non-fatal so the disconnect listener that calls this never receives
     * an exception.
     */
    public void dispose(){
        try{
            videoModel.dispose();

        }catch (Exception e){
            Log.e(TAG, "Error Disposing Video Model: ", e);
            crashReporterApi.reportNonFatal(e);
        }
    }

    @Override
    public void onWebcamFeedDisabled() {
        // Turning the feed on or off sets the model's enabled flag and records telemetry; resizing
        // and moving only record telemetry.
        videoModel.setEnabled(false);
        sessionEventBuilder.onWebcamFeedDisabled();
    }

    @Override
    public void onWebcamFeedReenabled() {
        videoModel.setEnabled(true);
        sessionEventBuilder.onWebcamFeedReenabled();
    }

    @Override
    public void onWebcamFeedResized() {
        sessionEventBuilder.onWebcamFeedResized();
    }

    @Override
    public void onWebcamFeedMoved() {
        sessionEventBuilder.onWebcamFeedMoved();
    }
}
