/*
 * Gives callers audio connection, mute, drop and routing control by forwarding each call to an
 * AudioConnectionManager. It reuses that manager's emitter, so on/off subscriptions inherited from
 * EventSubscriber attach to the manager's events. Boolean results are the manager's own, passed
 * back unchanged.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.audio.AudioConnectionManager;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;

public class Audio extends EventSubscriber implements IAudio {

    private AudioConnectionManager _audioConnectionManager;

    public Audio(AudioConnectionManager audioConnectionManager) {
        _audioConnectionManager = audioConnectionManager;
        // Until this assignment the inherited emitter is null. Sharing the manager's emitter means
        // events it fires reach listeners added through this wrapper.
        _emitter = _audioConnectionManager.emitter;
    }

    @Override
    public boolean connect(ConnectionType connectionType) {
        return _audioConnectionManager.connect(connectionType);
    }

    @Override
    public boolean disconnect() {
        return _audioConnectionManager.disconnect();
    }

    @Override
    public void muteSelf(boolean mute, int mediaServerStreamId) {
        _audioConnectionManager.muteSelf(mute, mediaServerStreamId);
    }

    @Override
    public void forceMuteParticipant(int mediaServerStreamId) {
        // Force and soft mute differ only in the flag given to muteParticipant: true here, false
        // in softMuteParticipant.
        _audioConnectionManager.muteParticipant(true, mediaServerStreamId);
    }

    @Override
    public void softMuteParticipant(int mediaServerStreamId) {
        _audioConnectionManager.muteParticipant(false, mediaServerStreamId);
    }

    @Override
    public void unmuteParticipant(int mediaServerStreamId) {
        _audioConnectionManager.unmuteParticipant(mediaServerStreamId);
    }

    @Override
    public boolean drop(int participantId) {
        // IAudio names this argument mediaServerStreamId. The same int is passed on unchanged.
        return _audioConnectionManager.drop(participantId);
    }

    @Override
    public IAudioInfo getAudioInfo() {
        return _audioConnectionManager.getAudioInfo();
    }

    @Override
    public void silenceVolume(boolean silenced) {
        _audioConnectionManager.silenceVolume(silenced);
    }

    @Override
    public void setHandleAudioRouting(boolean enable) {
        _audioConnectionManager.setHandleAudioRouting(enable);
    }
}
