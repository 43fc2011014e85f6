package unnamed;

/**
 * The meeting's call state (see {@link CallState}) and the phone's own call state.
 */
public class CallStateMonitor {

    /** The phone's call state with its label for analytics. */
    public enum PhoneCallState {
        IDLE("Idle"), RINGING("Ringing"), OFFHOOK("OffHook");

        private final String label;

        PhoneCallState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private static final CallStateMonitor INSTANCE = new CallStateMonitor();
    private static final CallState CALL_STATE = new CallState();

    public static CallStateMonitor getInstance() {
        return INSTANCE;
    }

    public static CallState getCallState() {
        return CALL_STATE;
    }

    public PhoneCallState getCurrentState() {
        return PhoneCallState.valueOf(PhoneStateMonitor.getInstance().getCallState().name());
    }
}
