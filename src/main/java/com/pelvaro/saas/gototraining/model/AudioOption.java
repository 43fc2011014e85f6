package com.pelvaro.saas.gototraining.model;

/**
 * this enum defines the possible options the attendee can be in regards to audio.
 *
 */
public enum AudioOption {
    /**
     * AudioModel starts at DISCONNECTED until an audio option is chosen.
     */
    DISCONNECTED, VOIP, PSTN;
}
