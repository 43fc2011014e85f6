/*
 * Carries one video connection state from the video model, set in the constructor and returned by
 * its getter, with no previous state kept.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.api.IVideoModel;

public class VideoConnectionEvent {

    private IVideoModel.VideoConnectionState videoConnectionState;

    public VideoConnectionEvent(IVideoModel.VideoConnectionState videoConnectionState) {
        this.videoConnectionState = videoConnectionState;
    }

    public IVideoModel.VideoConnectionState getVideoConnectionState() {
        return videoConnectionState;
    }
}
