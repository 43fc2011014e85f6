/*
 * Declares the audio API: connection types, mute states, event name strings for on/off, and the
 * connection, mute, drop, volume and routing operations.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;

public interface IAudio extends IEventSubscriber {

    enum ConnectionType {
        VOIP,
        PSTN,
        NONE,
    }

    enum MuteState {
        UNMUTED, // unmuted
        SELF_MUTED, // soft mute; muted by self
        ORGANIZER_MUTED // muted by organizer
    }

    // event names
    String controlChannelConnected = "controlChannelConnected";
    String controlChannelDisconnected = "controlChannelDisconnected";
    String speakerChanged = "speakerChanged";
    String muteStateChanged = "muteStateChanged"; // my mute state changed
    String pstnDropped = "pstnDropped";
    String association = "association";

    /**
     * Returns whether the connection request succeeded. The Audio wrapper hands back the manager's
     * result as is.
     */
    boolean connect(ConnectionType connectionType);

    boolean disconnect();

    void muteSelf(boolean mute, int mediaServerStreamId);

    void forceMuteParticipant(int mediaServerStreamId);

    void softMuteParticipant(int mediaServerStreamId);

    void unmuteParticipant(int mediaServerStreamId);

    /**
     * Audio implements this with the parameter named participantId. It is the same int either way.
     */
    boolean drop(int mediaServerStreamId);

    IAudioInfo getAudioInfo();

    void silenceVolume(boolean silenced);

    void setHandleAudioRouting(boolean enable);
}
