/*
 * Has no fields; it only signals that the video sharing state changed.
 */
package com.pelvaro.saas.gototraining.event.session;

public class VideoSharingStateEvent {

    public VideoSharingStateEvent() {
    }
}
