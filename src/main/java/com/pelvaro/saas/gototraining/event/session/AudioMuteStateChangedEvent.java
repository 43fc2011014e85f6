/*
 * Holds a mute change as two values, the new state and the one before it, so a reader can compare
 * them. Both are fixed in the constructor.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.commoncomponents.api.IAudio;

public class AudioMuteStateChangedEvent {
    private IAudio.MuteState muteState;
    private IAudio.MuteState previousMuteState;

    public AudioMuteStateChangedEvent(IAudio.MuteState muteState, IAudio.MuteState previousMuteState) {
        this.muteState = muteState;
        this.previousMuteState = previousMuteState;
    }

    public IAudio.MuteState getMuteState() {
        return muteState;
    }

    public IAudio.MuteState getPreviousMuteState() {
        return previousMuteState;
    }
}
