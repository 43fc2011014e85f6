/*
 * Holds video session state: streams and their views keyed by stream id, the connection state, an
 * enable flag, the server settings for connecting, and the highest number of streams seen at once.
 * getIpAddressToConnect picks a server from those settings. Removing a view, or disposing the
 * model, releases renderers before entries leave the maps.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class VideoModel implements IVideoModel {

  private String validServerIpAddress;
  /**
   * Position in serverList, kept across calls so that successive connection attempts move through
   * the list.
   */
  private Iterator<String> serverIpIterator;
  private Vector<String> serverList;
  private String videoSessionId;
  private String videoSessionPassword;

  /**
   * Keyed by stream id, so a stream with the same id replaces the earlier one.
   */
  private HashMap<Long, VideoStream> videoStreamMap = new HashMap<>();
  private HashMap<Long, VideoSurfaceView> videoSurfaceViewMap = new HashMap<>();
  private VideoConnectionState videoConnectionState = VideoConnectionState.DISCONNECTED;

  private boolean isEnabled = false;
  private int maxConcurrentWebcams = 0;

  @Override
  public HashMap<Long, VideoStream> getVideoStreamMap() {
    return videoStreamMap;
  }

  @Override
  public HashMap<Long, VideoSurfaceView> getVideoSurfaceViewMap() {
    return videoSurfaceViewMap;
  }

  /**
   * Updates the high-water mark after inserting, and removals never lower it. For example, adding
   * A, B and C gives 3, and removing one and then adding D leaves it at 3.
   */
  @Override
  public void addVideoStream(VideoStream videoStream) {
    videoStreamMap.put(videoStream.getStreamId(), videoStream);

    if (maxConcurrentWebcams < videoStreamMap.size()) {
      maxConcurrentWebcams = videoStreamMap.size();
    }
  }

  @Override
  public void removeVideoStream(long streamId) {
    videoStreamMap.remove(streamId);
  }

  @Override
  public void addVideoSurfaceView(long streamId, VideoSurfaceView videoSurfaceView) {
    videoSurfaceViewMap.put(streamId, videoSurfaceView);
  }

  /**
   * Disposes the renderer before removing the entry; if disposal throws, the entry stays in the
   * map.
   */
  @Override
  public void removeVideoSurfaceView(long streamId) throws Exception {
    VideoSurfaceView videoSurfaceView = videoSurfaceViewMap.get(streamId);
    if (videoSurfaceView != null) {
      videoSurfaceView.disposeVideoRenderer();
    }

    videoSurfaceViewMap.remove(streamId);
  }

  @Override
  public VideoConnectionState getVideoConnectionState() {
    return videoConnectionState;
  }

  @Override
  public void setVideoConnectionState(VideoConnectionState videoConnectionState) {
    this.videoConnectionState = videoConnectionState;
  }

  @Override
  public void setVcsAttendeeSettings(Vector<String> serverList, String videoSessionId, String videoSessionPassword) {
    this.serverList = serverList;
    this.videoSessionId = videoSessionId;
    this.videoSessionPassword = videoSessionPassword;
  }

  @Override
  public void setValidServerIpAddress(String validServerIpAddress) {
    this.validServerIpAddress = validServerIpAddress;
  }

  /**
   * A valid address, once set, is returned every time. Otherwise each call takes the next list
   * entry and wraps round, so a list [a, b] yields a, b, a. The iterator restarts only when
   * exhausted, so after setVcsAttendeeSettings supplies a new list, the old one is walked to its
   * end first. If neither is set, returns null.
   */
  @Override
  public String getIpAddressToConnect() {
    String ipAddress = validServerIpAddress;

    // If we haven't been given a valid server IP address, connect to the next one in the list.
    if ((validServerIpAddress == null) && (serverList != null)) {
      if ((serverIpIterator == null) || (!serverIpIterator.hasNext())) {
        serverIpIterator = serverList.iterator();
      }
      ipAddress = serverIpIterator.next();
    }
    return ipAddress;
  }

  @Override
  public String getVideoSessionId() {
    return videoSessionId;
  }

  @Override
  public String getVideoSessionPassword() {
    return videoSessionPassword;
  }

  @Override
  public int getMaxConcurrentWebcams() {
    return maxConcurrentWebcams;
  }

  @Override
  public boolean isEnabled() {
    return isEnabled;
  }

  @Override
  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  /**
   * Disposes every renderer before clearing both maps; if one disposal throws, neither map is
   * cleared. maxConcurrentWebcams and the server settings are left as they are.
   */
  @Override
  public void dispose() throws Exception {
    // Dispose of video renderers
    for (VideoSurfaceView videoSurfaceView : videoSurfaceViewMap.values()) {
      videoSurfaceView.disposeVideoRenderer();
    }
    videoSurfaceViewMap.clear();
    videoStreamMap.clear();
  }


}
