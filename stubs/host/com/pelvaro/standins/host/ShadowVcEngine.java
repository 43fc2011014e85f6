package com.pelvaro.standins.host;

import com.pelvaro.video.IVcEngineCallbackHandler;
import com.pelvaro.video.IVideoDestinationCallback;
import com.pelvaro.video.UserInfo;
import com.pelvaro.video.VcEngine;
import com.pelvaro.video.VideoStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the native video-conference engine of libvcenginejni and the video conferencing server it reaches
 * (neither can be had; loading the library is a no-op here). The engines of this process meet in memory by the
 * conference they connect to: connect and disconnect are answered as completed; an engine that shares its webcam is
 * announced to the other engines of its conference as a video stream (its user id and display name: the engine's
 * participant id), also to those that connect later, and removed when it stops sharing or leaves. The streams carry
 * blank frames: captured frames go nowhere and the renderer's natives draw nothing.
 */
@Implements(value = VcEngine.class, isInAndroidSdk = false)
public class ShadowVcEngine {

    private static final Map<String, List<ShadowVcEngine>> conferences = new HashMap<>();
    private static long nextStreamId = 1;

    private IVcEngineCallbackHandler _callbackHandler;
    private IVideoDestinationCallback _destination;
    private String _participantId;
    private String _conferenceId;
    private VideoStream _webcam;

    @Resetter
    public static synchronized void reset() {
        conferences.clear();
    }

    @Implementation
    protected void construct_native(IVcEngineCallbackHandler callbackHandler, int maxCpuLoad, int maxUpStream,
                                    int maxDownStream, boolean useLiveCert, String participantId) {
        _callbackHandler = callbackHandler;
        _participantId = participantId;
    }

    @Implementation
    protected void setVideoDestinationCallback_native(IVideoDestinationCallback callback) {
        _destination = callback;
    }

    @Implementation
    protected void removeVideoDestinationCallback_native() {
        _destination = null;
    }

    @Implementation
    protected void connect_native(String clusterAddress, String conferenceId, String logonToken) {
        List<VideoStream> shared = new ArrayList<>();
        synchronized (ShadowVcEngine.class) {
            leave();
            _conferenceId = conferenceId;
            List<ShadowVcEngine> engines = conferences.computeIfAbsent(conferenceId, c -> new ArrayList<>());
            for (ShadowVcEngine other : engines) if (other._webcam != null) shared.add(other._webcam);
            engines.add(this);
        }
        _callbackHandler.connectCompleted(true);
        for (VideoStream stream : shared) if (_destination != null) _destination.videoStreamAdded(stream);
    }

    @Implementation
    protected void disconnect_native() {
        leave();
        _callbackHandler.disconnectCompleted(true);
    }

    @Implementation
    protected void dispose_native() {
        leave();
    }

    @Implementation
    protected void _startWebcamShareNative() {
        UserInfo user = ReflectionHelpers.callConstructor(UserInfo.class,
                ClassParameter.from(String.class, _participantId), ClassParameter.from(String.class, _participantId));
        synchronized (ShadowVcEngine.class) {
            _webcam = ReflectionHelpers.callConstructor(VideoStream.class,
                    ClassParameter.from(long.class, nextStreamId++), ClassParameter.from(UserInfo.class, user));
        }
        for (ShadowVcEngine other : others()) other._destination.videoStreamAdded(_webcam);
    }

    @Implementation
    protected void _stopWebcamShareNative() {
        VideoStream webcam = _webcam;
        _webcam = null;
        if (webcam != null) for (ShadowVcEngine other : others()) other._destination.videoStreamRemoved(webcam);
    }

    private void leave() {
        _stopWebcamShareNative();
        synchronized (ShadowVcEngine.class) {
            if (_conferenceId != null) conferences.get(_conferenceId).remove(this);
            _conferenceId = null;
        }
    }

    /** The other engines of this engine's conference that take video streams. */
    private List<ShadowVcEngine> others() {
        List<ShadowVcEngine> others = new ArrayList<>();
        synchronized (ShadowVcEngine.class) {
            if (_conferenceId == null) return others;
            for (ShadowVcEngine e : conferences.get(_conferenceId)) if (e != this && e._destination != null) others.add(e);
        }
        return others;
    }
}
