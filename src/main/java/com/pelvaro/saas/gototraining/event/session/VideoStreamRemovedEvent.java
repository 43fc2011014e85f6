/*
 * Wraps the removed video stream in a package-private field that is set by the constructor.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.video.VideoStream;

public class VideoStreamRemovedEvent {
    VideoStream videoStream;

    public VideoStreamRemovedEvent(VideoStream videoStream) {
        this.videoStream = videoStream;
    }

    public VideoStream getVideoStream() {
        return videoStream;
    }
}
