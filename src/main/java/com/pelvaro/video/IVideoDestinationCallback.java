/*
 * Notified when a VideoStream is added or removed, once registered through
 * setVideoDestinationCallback.
 */
package com.pelvaro.video;

public interface IVideoDestinationCallback {
	void videoStreamAdded(VideoStream stream);
	
	void videoStreamRemoved(VideoStream stream);
}
