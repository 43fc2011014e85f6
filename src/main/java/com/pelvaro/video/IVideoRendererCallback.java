/*
 * Receives a stream's rotation and size changes, each keyed by stream id.
 */
package com.pelvaro.video;

public interface IVideoRendererCallback {
	void rotationChanged(long streamId, EVideoStreamRotation newRotation);
	void aspectRatioChanged(long streamId, int width, int height);
}
