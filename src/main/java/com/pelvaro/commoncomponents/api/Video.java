package com.pelvaro.commoncomponents.api;

import android.content.Context;
import android.view.SurfaceView;

import com.pelvaro.commoncomponents.video.VideoManager;
import com.pelvaro.video.CitrixApiException;
import com.pelvaro.video.IVideoStream;
import com.pelvaro.video.VideoSurfaceView;

/**
 * Video, received through an IMeeting
 */
public class Video extends EventSubscriber implements IVideo
{
  /// Public Methods -------------------------------------------------------------------------------------------
  
  /** 
   *   Connect to the video gateway.
   * 
   *   @param  host - the address of the video gateway
   *   @param  sessionKey - used to identify your media stream to the gateway
   *   @param  sessionHandle - used to identify your media stream to the gateway  
   *   @throws if the connection attempt fails
   */
  @Override
  public void connect( String host, String sessionKey, String sessionHandle ) throws Exception
  {
    // Delegates to the VideoManager; a failed connect reaches the caller as the thrown exception.
    _videoManager.connect( host, sessionKey, sessionHandle );    
  }


  /**
   *   Disconnect from the video gateway.
   *   
   *   @throws if the disconnection attempt fails
   */
  @Override
  public void disconnect() throws Exception
  {
    _videoManager.disconnect();    
  }


  /**
   *   Get local stats for logging.
   *   
   *  @return - mos, jitter, packetloss, for all connected streams
   */
  @Override
  public String getStatsForLogging()
  {
    return _videoManager.getStatsForLogging();
  }

  /**
   * Perform the necessary checks to determine whether video is supported by
   * the current device.
   * @return true if this device supports video (if support has been
   * enabled in the client)
   */
  @Override
  public boolean isVideoSupported()
  {
    return _videoManager.isVideoSupported();
  }

  /**
   * Get a VideoSurfaceView for the specified IVideoStream.
   *
   * @param context the current activity context
   * @param videoStream the stream for which a VideoSurfaceView is requested
   * @return a newly-created VideoSurfaceView linked to the specified
   * IVideoStream
   * @throws CitrixApiException when the call to getVideoApi does not
   * succeed (e.g. the VideoManager has not finished setup).
   */
  @Override
  public VideoSurfaceView createSurfaceView(Context context, IVideoStream videoStream)
      throws CitrixApiException
  {
    return _videoManager.createSurfaceView(context, videoStream);
  }

  /**
   * Sending a device level property with information about the capability of
   * the client with respect to webcam sharing.
   */
  @Override
  public void publishSupportsWebcamSharing()
  {
    _videoManager.publishSupportsWebcamSharing();
  }

  /**
   * Sending a non-device level property with the organizer's setting for
   * attendee webcam sharing.
   * @param attendeesCanShareWebcams indicator for webcam sharing.
   */
  @Override
  public void publishAttendeesCanShareWebcam(boolean attendeesCanShareWebcams)
  {
    _videoManager.publishAttendeesCanShareWebcam(attendeesCanShareWebcams);
  }

  /**
   * Sending a non-device level property with the complete set of organizer and attendee settings
   */
  @Override
  public void publishOrganizerAndAttendeeSettings()
  {
    _videoManager.publishOrganizerAndAttendeeSettings();
  }

  /**
   * Delegates to the VideoManager; like the other publish methods it declares no checked
   * exception.
   */
  @Override
  public void publishVcsSessionState()
  {
    _videoManager.publishVcsSessionState();
  }

  /**
   * Starts camera sharing through the VideoManager with the given preview surface and camera id;
   * any CitrixApiException reaches the caller unchanged.
   */
  @Override
  public void startSharingCamera(final SurfaceView cameraView, final int cameraId)
      throws CitrixApiException
  {
    _videoManager.startCameraSharing(cameraView, cameraId);
  }

  /**
   * This class keeps no sharing state, so the ordering rules for start, pause, resume and stop are
   * the VideoManager's.
   */
  @Override
  public void stopCameraSharing() throws CitrixApiException
  {
    _videoManager.stopCameraSharing();
  }

  /**
   * Takes the same surface and camera id as startSharingCamera, so the caller must supply them
   * again when resuming.
   */
  @Override
  public void resumeCameraSharing(final SurfaceView cameraView, final int cameraId)
      throws CitrixApiException
  {
    _videoManager.resumeCameraSharing(cameraView, cameraId);
  }

  @Override
  public void pauseCameraSharing() throws CitrixApiException
  {
    _videoManager.pauseCameraSharing();
  }

  /// Protected Methods ----------------------------------------------------------------------------------------
  
  protected Video( VideoManager videoManager )
  {
    // The manager must be assigned first, because the next line reads the emitter from it.
    _videoManager = videoManager;
    // Share the manager's emitter so listeners registered through this object receive the events
    // the VideoManager raises.
    _emitter      = _videoManager._emitter;
  }

  
  /// Private Members ------------------------------------------------------------------------------------------
  
  private VideoManager _videoManager;
}
