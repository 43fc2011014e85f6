/*
 * Defines the contract for a voice connection model. Callers register VoiceModelListener
 * instances, drive the call with connect, disconnect and the mute methods, and read its state
 * through getters that return ConnectionState, MuteState and CallType values. The listener
 * callbacks follow the connection lifecycle (connecting, connected, disconnected, error) and also
 * report mute changes.
 */
package com.seltaren.universal.models;

public interface IVoiceModel {

    public enum ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    /**
     * Keeps a mute imposed by the organizer separate from a self mute.
     */
    public enum MuteState {
        ORGANIZER_MUTED, SELF_MUTED, UNMUTED
    }

    public enum CallType {
        VOIP, PSTN
    }

    public interface VoiceModelListener {
        public void onStateChanged(boolean changedToActive, boolean isChanged);

        public void onConnecting();

        public void onConnected();

        public void onDisconnected();

        public void onError();

        public void onMuteChanged();
    }

    public void addListener(VoiceModelListener listener);

    public boolean isConnected();

    public void connect();

    public void disconnect();

    public void mute();

    public void setMuted(boolean muted);

    public void setMutedBy(boolean muted, int mutedBy);

    public void unmute();

    public void removeListener(VoiceModelListener listener);

    public void setCallType(CallType voip);

    public ConnectionState getConnectionState();

    public MuteState getMuteState();

    public int getParticipantCount();

    public int getVideoSlotCount();

    public int getAudioLevel();

    public CallType getCallType();

    public boolean isVoipActive();

}
