package com.pelvaro.commoncomponents.api;

import android.content.Context;
import android.view.SurfaceView;

import com.pelvaro.video.CitrixApiException;
import com.pelvaro.video.IVideoStream;
import com.pelvaro.video.VideoSurfaceView;

/**
 * Interface for video streaming
 */
public interface IVideo extends IEventSubscriber {

    // Topics that you can subscribe to.
    /** Sent when attendee video settings data is received via well-known property.*/
    String attendeeSettingsReceived = "attendeeSettingsReceived";
    /** Sent when organizer video setting data is received via well-known property.*/
    String organizerSettingsReceived = "organizerSettingsReceived";

    /** Sent when connected to the VCS.*/
    String connectCompleted = "connectCompleted";
    /** Sent when disconnected from the VCS.*/
    String disconnectCompleted = "disconnectCompleted";

    /** Sent when canShareWebcams in the calculated VideoAPISettings have changed.*/
    String canShareWebcamsUpdated = "canShareWebcamsUpdated";


    /**
     * Streams are reported through separate added and removed events. A listener tracking the
     * current streams needs both to keep its set correct.
     */
    String videoStreamAdded = "videoStreamAdded";
    String videoStreamRemoved = "videoStreamRemoved";
    /**
     * Rotation and aspect ratio changes have their own events, separate from stream add and
     * remove. Views that size themselves from a stream should also listen to these.
     */
    String rotationChanged = "rotationChanged";
    String aspectRatioChanged = "aspectRatioChanged";

    /**
     * IChat and IParticipant use the same string. Which emitter a listener is on decides whose
     * publish failures it receives.
     */
    String publishSettingsFailed = "publishSettingsFailed";

    /*
    Received from UI when webcams have been initialized and are ready to be shared.
    Also receive this on the publisher
     */
    String webcamShareRequestReceived = "webcamShareRequestReceived";

    /*
    Recieved from UI when webcams need to be stopped.
    Also receive this on the publisher
     */
    String webcamStopRequestReceived = "webcamStopRequestReceived";

    /**
     * This differs from ISession.reconnectFailed, whose string is reconnectFailed. A listener for
     * one does not receive the other.
     */
    String sessionReconnectFailed = "sessionReconnectFailed";

    /**
     * Initiates sharing of given Webcam to other call participants.
     *
     * @param videoView The VideoView containing the VideoStream.
     * @param cameraId  The id from Camera.CameraInfo.getDeviceId(int) or -1 for default camera.
     * @throws CitrixApiException
     */
    public void startSharingCamera(SurfaceView videoView, int cameraId)
            throws CitrixApiException;

    /**
     * Temporarily stops sharing camera. Use resumeSharingCamera to resume camera once paused.
     *
     * @throws CitrixApiException
     */
    public void pauseCameraSharing() throws CitrixApiException;

    /**
     * Resume temporarily paused camera sharing.
     *
     * @param videoView the VideoView containing the VideoStream.
     * @param cameraId  The id from Camera.CameraInfo.getDeviceId(int) or -1 for default camera.
     * @throws CitrixApiException
     */
    public void resumeCameraSharing(SurfaceView videoView, int cameraId)
            throws CitrixApiException;

    /**
     * Stops and uninitializes camera sharing.
     *
     * @throws CitrixApiException
     */
    public void stopCameraSharing() throws CitrixApiException;

    /**
     * Initiates VoIP video connection to the VCS thru
     * {@link com.pelvaro.video.IVideoServices}.
     *
     * @param vorgUserId
     * @param vcsUrl
     * @param sessionId
     * @throws Exception
     */
    public void connect(String vorgUserId, String vcsUrl, String sessionId) throws Exception;

    /**
     * Disconnects or releases the video service.
     *
     * @throws Exception
     */
    public void disconnect() throws Exception;

    /**
     * Publish the organizer and attendee settings data based on the organizer options in the session.
     */
    void publishOrganizerAndAttendeeSettings();

    /**
     *
     * @return true if videoService has been created and supports video.
     */
    boolean isVideoSupported();

    /**
     * Get the current webcam stats as a comma deliminated string for logging purposes
     *
     * @return The stats as a comma deliminated string, or null if there is no videoService
     */
    public String getStatsForLogging();

    /**
     * These publish methods declare no exception, unlike the camera methods that throw
     * CitrixApiException and connect and disconnect that throw Exception. A failed publish
     * therefore cannot reach the caller as an exception.
     */
    void publishSupportsWebcamSharing();

    /**
     * Takes a plain boolean for all attendees rather than a participant id.
     */
    void publishAttendeesCanShareWebcam(boolean yesOrNo);

    void publishVcsSessionState();

    /**
     * Create a VideoSurfaceView instance given a valid context and a video stream.
     * @param context The context to attach the SurfaceView to.
     * @param videoStream params object.
     * @return
     * @throws CitrixApiException if not configured.
     */
    VideoSurfaceView createSurfaceView(Context context, IVideoStream videoStream) throws CitrixApiException;
}
