package com.pelvaro.commoncomponents.api;

/**
 * Interface for video streaming
 */
public interface IVideoPush extends IEventSubscriber {

    /**
     * The string starts with a capital letter, so subscribe via the constant rather than a typed
     * literal.
     */
    String videoSharingState = "VideoSharingState";

}
