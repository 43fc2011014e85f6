/*
 * Carries a single audio state, set in the constructor. The field is package-private, so code in
 * the same package can read it directly.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.api.IAudioModel;

public class AudioStateChangedEvent {

    IAudioModel.AudioState audioState;

    public AudioStateChangedEvent(IAudioModel.AudioState audioState) {
        this.audioState = audioState;
    }

    public IAudioModel.AudioState getAudioState() {
        return audioState;
    }
}
