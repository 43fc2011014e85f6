/*
 * Reports a new frame size for the video stream with the given id. Width over height gives the
 * ratio; for example, 1280 by 720 gives 16:9.
 */
package com.pelvaro.saas.gototraining.event.session;

public class VideoAspectRatioChangedEvent {
    private long streamId;
    private int width;
    private int height;

    public VideoAspectRatioChangedEvent(long streamId, int width, int height) {
        this.streamId = streamId;
        this.width = width;
        this.height = height;
    }

    public long getStreamId() {
        return streamId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
