/*
 * Carries an audio connection error together with the audio state at the time it is built. Both
 * values are set once in the constructor and read back through the two getters, with no setters.
 */
package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.api.IAudioModel;

public class AudioErrorEvent {

    private IAudioModel.AudioConnectionError audioConnectionError;
    private IAudioModel.AudioState audioState;

    public AudioErrorEvent(IAudioModel.AudioConnectionError audioConnectionError,
                           IAudioModel.AudioState audioState) {
        this.audioConnectionError = audioConnectionError;
        this.audioState = audioState;
    }

    public IAudioModel.AudioConnectionError getAudioConnectionError() {
        return audioConnectionError;
    }

    public IAudioModel.AudioState getAudioState() {
        return audioState;
    }
}
