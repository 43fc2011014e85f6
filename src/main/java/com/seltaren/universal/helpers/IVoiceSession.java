/*
 * Contract for a voice session: a caller sets a Listener, creates the session with UDP and
 * receive-only flags, then toggles audio and video state, which may throw; the Listener gets join,
 * leave, error, status and state callbacks.
 */
package com.seltaren.universal.helpers;

import unnamed.VoiceEvents;
import unnamed.VoiceResult;

public interface IVoiceSession {
    public static interface Listener {
        public void onJoined();
        public void onLeft();
        public void onDisconnected();
        public void onErrorCode(int errorCode);
        public void onStatusEvent(int status, VoiceEvents.StatusInfo info);
        public void onStateChanged(int state);
    };

    abstract void setListener(Listener listener);
    abstract void enableAudio(boolean enabled) throws Exception;
    abstract void setVideoState(boolean isEnabled, int state) throws Exception;
    abstract VoiceResult createSession(boolean disableUdp, boolean receiveOnly);
    abstract VoiceResult getSessionInfo();
};
