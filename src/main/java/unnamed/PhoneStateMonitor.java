package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's cellular call state and tells its listeners.
 */
public class PhoneStateMonitor extends PhoneStateListener {

    private static PhoneStateMonitor instance;

    private final ListenerList<CallStateListener> listeners = new ListenerList<CallStateListener>();
    private CallStateListener.CallState callState = CallStateListener.CallState.IDLE;

    public static synchronized PhoneStateMonitor getInstance() {
        if (instance == null) {
            instance = new PhoneStateMonitor();
            TelephonyManager telephony = (TelephonyManager) SettingsFactory.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return instance;
    }

    public void addListener(CallStateListener l) { listeners.add(l); }
    public void removeListener(CallStateListener l) { listeners.remove(l); }

    public CallStateListener.CallState getCallState() {
        return callState;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        callState = state == TelephonyManager.CALL_STATE_RINGING ? CallStateListener.CallState.RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? CallStateListener.CallState.OFFHOOK
                : CallStateListener.CallState.IDLE;
        for (CallStateListener l : listeners) l.onCallStateChanged(callState);
    }
}
