package unnamed;

/**
 * Hears about the phone's cellular call state.
 */
public interface CallStateListener {

    enum CallState { IDLE, RINGING, OFFHOOK }

    void onCallStateChanged(CallState callState);
}
