/*
 * Keeps the participant's audio state in one place: mute state, chosen audio option, connection
 * state, audio type and whether to mute on join. The values are plain fields with no
 * synchronization or checks, so callers decide when and in what order they change.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;

public class AudioModel implements IAudioModel {

    /**
     * The defaults describe a fresh participant: self-muted, no audio option, disconnected, and
     * muted upon join.
     */
    private IAudio.MuteState muteState = IAudio.MuteState.SELF_MUTED;
    private AudioOption audioOption = AudioOption.DISCONNECTED;
    private AudioState audioState = AudioState.DISCONNECTED;
    /**
     * Has no default, so getAudioType returns null until setAudioType is called.
     */
    private AudioType audioType;
    private boolean isMuteUponJoin = true;

    /**
     * @inheritDoc
     */
    @Override
    public IAudio.MuteState getMuteState() {

        return muteState;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setMuteState(IAudio.MuteState muteState) {

        this.muteState = muteState;
    }

    /**
     * @inheritDoc
     */
    @Override
    public AudioOption getAudioOption() {

        return audioOption;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAudioOption(AudioOption audioOption) {

        this.audioOption = audioOption;
    }

    /**
     * @inheritDoc
     */
    @Override
    public AudioState getAudioState() {

        return audioState;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAudioState(AudioState audioState) {

        this.audioState = audioState;
    }

    /**
     * @inheritDoc
     */
    @Override
    public AudioType getAudioType() {

        return audioType;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAudioType(AudioType audioType) {

        this.audioType = audioType;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isMuteUponJoin() {
        return isMuteUponJoin;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setMuteUponJoin(boolean muteUponJoin) {
        this.isMuteUponJoin = muteUponJoin;
    }
}
