/*
 * Contract for the video engine: connect, disconnect and dispose manage the session, a destination
 * callback reports stream arrivals and removals, and stats come back as a string. Camera sharing
 * is started, paused, resumed or stopped, and resume takes the same context, preview view and
 * camera index as start.
 */
package com.pelvaro.video;

import android.content.Context;
import android.view.SurfaceView;

public interface IVcEngine {
	void connect(String clusterAddr, String conferenceId, String logonPwd) throws CitrixApiException;
	void disconnect() throws CitrixApiException;
	void dispose() throws CitrixApiException;
	void setVideoDestinationCallback(IVideoDestinationCallback callback) throws CitrixApiException;
	void removeVideoDestinationCallback() throws CitrixApiException;

	String getStatsForLogging() throws CitrixApiException;
	
	void startCameraSharing(Context context, SurfaceView previewView, int cameraId) throws CitrixApiException;
	void stopCameraSharing() throws CitrixApiException;
	void pauseCameraSharing() throws CitrixApiException;
	void resumeCameraSharing(Context context, SurfaceView previewView, int cameraId) throws CitrixApiException;
}
