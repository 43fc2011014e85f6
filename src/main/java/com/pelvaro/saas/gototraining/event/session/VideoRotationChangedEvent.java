/*
 * Pairs a stream id with that stream's new rotation value, so listeners can tell which stream the
 * rotation applies to. Both fields are set once in the constructor.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.video.EVideoStreamRotation;

public class VideoRotationChangedEvent {
    private long streamId;
    private EVideoStreamRotation eVideoStreamRotation;

    public VideoRotationChangedEvent(long streamId, EVideoStreamRotation eVideoStreamRotation) {
        this.streamId = streamId;
        this.eVideoStreamRotation = eVideoStreamRotation;
    }

    public long getStreamId() {
        return streamId;
    }

    public EVideoStreamRotation getVideoStreamRotation() {
        return eVideoStreamRotation;
    }
}
