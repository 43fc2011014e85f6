/*
 * Wraps the added video stream. The field is package-private, so code in the same package can
 * reach it directly.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.video.VideoStream;

public class VideoStreamAddedEvent {

    VideoStream videoStream;

    public VideoStreamAddedEvent(VideoStream videoStream) {
        this.videoStream = videoStream;
    }

    public VideoStream getVideoStream() {
        return videoStream;
    }
}
