package com.seltaren.gotomeeting;

import android.os.Binder;

import com.seltaren.universal.helpers.IVoiceSession;

import unnamed.VoiceResult;

/**
 * The VoIP session the voice service hands to its clients (as its binder): it is created once per meeting, carries
 * the audio and video state the client sets and reports its changes to the listener.
 */
public class VoipSession extends Binder implements IVoiceSession {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CREATED = 1;

    private Listener listener;
    private boolean created;
    private boolean audioEnabled;
    private boolean disableUdp;
    private boolean receiveOnly;
    private boolean videoEnabled;
    private int videoState;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void enableAudio(boolean enabled) throws Exception {
        if (!created) {
            throw new IllegalStateException("no voice session");
        }
        audioEnabled = enabled;
        if (listener != null) {
            listener.onStateChanged(enabled ? STATE_CREATED : STATE_IDLE);
        }
    }

    @Override
    public void setVideoState(boolean isEnabled, int state) throws Exception {
        if (!created) {
            throw new IllegalStateException("no voice session");
        }
        videoEnabled = isEnabled;
        videoState = state;
    }

    @Override
    public VoiceResult createSession(boolean disableUdp, boolean receiveOnly) {
        if (created) {
            return new VoiceResult(1, "session exists");
        }
        this.disableUdp = disableUdp;
        this.receiveOnly = receiveOnly;
        created = true;
        if (listener != null) {
            listener.onStateChanged(STATE_CREATED);
        }
        return new VoiceResult(0, "created");
    }

    @Override
    public VoiceResult getSessionInfo() {
        return new VoiceResult(created ? 0 : 1, "udp=" + !disableUdp + " receiveOnly=" + receiveOnly + " audio=" + audioEnabled
                + " video=" + videoEnabled + "/" + videoState);
    }
}
