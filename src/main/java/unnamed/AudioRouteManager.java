package unnamed;

import android.app.Activity;
import android.media.AudioManager;

import com.seltaren.universal.models.IVoiceModel;

/**
 * The meeting's voice model: connection and mute state (the user's own or the organizer's), the call type, and the
 * listeners (screens, Bluetooth routing, the watch) that follow them.
 */
public class AudioRouteManager implements IVoiceModel {

    private static final AudioRouteManager INSTANCE = new AudioRouteManager();

    private final ListenerList<VoiceModelListener> listeners = new ListenerList<VoiceModelListener>();
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private MuteState muteState = MuteState.UNMUTED;
    private CallType callType = CallType.VOIP;
    private int participantCount;
    private int videoSlotCount;
    private int audioLevel;

    public static AudioRouteManager getInstance() {
        return INSTANCE;
    }

    /** The screen's volume keys control the call. */
    public void register(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void addListener(VoiceModelListener listener) { listeners.add(listener); }

    @Override
    public void removeListener(VoiceModelListener listener) { listeners.remove(listener); }

    @Override
    public boolean isConnected() { return connectionState == ConnectionState.CONNECTED; }

    @Override
    public void connect() {
        boolean changed = connectionState != ConnectionState.CONNECTED;
        connectionState = ConnectionState.CONNECTING;
        for (VoiceModelListener l : listeners) l.onConnecting();
        connectionState = ConnectionState.CONNECTED;
        for (VoiceModelListener l : listeners) l.onStateChanged(true, changed);
    }

    @Override
    public void disconnect() {
        boolean changed = connectionState != ConnectionState.DISCONNECTED;
        connectionState = ConnectionState.DISCONNECTED;
        for (VoiceModelListener l : listeners) {
            l.onDisconnected();
            l.onStateChanged(false, changed);
        }
    }

    @Override
    public void mute() { setMuted(true); }

    @Override
    public void unmute() { setMuted(false); }

    @Override
    public void setMuted(boolean muted) {
        setMutedBy(muted, 0);
    }

    /** mutedBy: 0 the user, else the organizer. */
    @Override
    public void setMutedBy(boolean muted, int mutedBy) {
        MuteState state = !muted ? MuteState.UNMUTED : mutedBy == 0 ? MuteState.SELF_MUTED : MuteState.ORGANIZER_MUTED;
        if (state != muteState) {
            muteState = state;
            for (VoiceModelListener l : listeners) l.onMuteChanged();
        }
    }

    @Override
    public void setCallType(CallType type) { callType = type; }

    @Override
    public ConnectionState getConnectionState() { return connectionState; }

    @Override
    public MuteState getMuteState() { return muteState; }

    @Override
    public int getParticipantCount() { return participantCount; }

    @Override
    public int getVideoSlotCount() { return videoSlotCount; }

    @Override
    public int getAudioLevel() { return audioLevel; }

    @Override
    public CallType getCallType() { return callType; }

    @Override
    public boolean isVoipActive() { return callType == CallType.VOIP && isConnected(); }
}
