/*
 * Read-only view of a video stream: its id, user and aspect ratio.
 */
package com.pelvaro.video;

public interface IVideoStream {
	long getStreamId();
	UserInfo getUserInfo();
	float getAspectRatio();
}
