/*
 * Contract for webcam video: streams and their surface views are kept in maps keyed by stream ID,
 * together with a connection state, an enabled flag and a limit on concurrent webcams. It also
 * stores video server settings given through setVcsAttendeeSettings as IP addresses with a session
 * ID and password, along with setValidServerIpAddress and getIpAddressToConnect. Removing a
 * surface view and dispose may throw checked exceptions.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;

import java.util.HashMap;
import java.util.Vector;

public interface IVideoModel {
    enum VideoConnectionState {
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTING,
        RECONNECTING,
    }

    void addVideoStream(final VideoStream videoStream);

    HashMap<Long, VideoStream> getVideoStreamMap();

    void removeVideoStream(final long videoStreamId);

    void addVideoSurfaceView(final long videoStreamId, final VideoSurfaceView videoSurfaceView);

    void removeVideoSurfaceView(final long videoStreamId) throws Exception;

    void setVideoConnectionState(final VideoConnectionState videoConnectionState);

    VideoConnectionState getVideoConnectionState();

    int getMaxConcurrentWebcams();

    void setEnabled(final boolean enabled);

    boolean isEnabled();

    HashMap<Long, VideoSurfaceView> getVideoSurfaceViewMap();

    void dispose() throws Exception;

    String getIpAddressToConnect();

    void setVcsAttendeeSettings(Vector<String> ipAddresses, String sessionId, String sessionPassword);

    void setValidServerIpAddress(final String validServer);

    String getVideoSessionId();

    String getVideoSessionPassword();
}
