/*
 * Groups four Mode instances, one per mode kind named by the fields (VoIP, toll, toll-free,
 * private), with plain accessors. Every field stays null until its setter runs, and IAudioInfo
 * exposes the whole group through getModes and setModes.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class Modes {
    private Mode _voipMode;
    private Mode _tollMode;
    private Mode _tollFreeMode;
    private Mode _privateMode;

    public Mode getVoipMode() {
        return _voipMode;
    }

    public void setVoipMode(Mode voipmode) {
        _voipMode = voipmode;
    }

    public Mode getTollMode() {
        return _tollMode;
    }

    public void setTollMode(Mode tollmode) {
        _tollMode = tollmode;
    }

    public Mode getTollFreeMode() {
        return _tollFreeMode;
    }

    public void setTollFreeMode(Mode tollfreeMode) {
        _tollFreeMode = tollfreeMode;
    }

    public Mode getPrivateMode() {
        return _privateMode;
    }

    public void setPrivateMode(Mode privateMode) {
        _privateMode = privateMode;
    }
}
