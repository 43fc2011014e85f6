package unnamed;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.IG2MController;

/**
 * One connection to a meeting: it is started, sends the user's requests and the events it sees to the session
 * controller, and is aborted when the user gives up. In manual mode it only watches (hallway, waiting room).
 */
public class ConnectionManager {

    public enum Mode { MANUAL, AUTOMATIC }

    /** Where an organizer's meeting came from. */
    public enum Source { HOST_MEETNOW, SCHEDULED_MEETING }

    /** How the user asked to join. */
    public enum ConnectionSource { MANUAL, QUICK_JOIN, WIDGET, NOTIFICATION, URL }

    private final Mode mode;
    private final ConnectionSource connectionSource;
    private final Source meetingSource;
    private boolean running;

    public ConnectionManager(Mode mode) {
        this(mode, null, null);
    }

    public ConnectionManager(Mode mode, ConnectionSource connectionSource, Source meetingSource) {
        this.mode = mode;
        this.connectionSource = connectionSource;
        this.meetingSource = meetingSource;
    }

    public static void logEvent(String method, String source) {
        EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.JOIN_METHOD_SELECTED)
                .put(EventField.JOIN_METHOD, method).put(EventField.SOURCE, source));
    }

    public void start() {
        running = true;
        if (mode == Mode.AUTOMATIC) {
            LogEntry.info("ConnectionManager: joining from " + connectionSource
                    + (meetingSource != null ? " (" + meetingSource + ")" : ""));
            G2MApplication.getController().startServices();
        }
    }

    public void sendRequest(int request) {
        if (running) {
            G2MApplication.getController().sendMessageToHandler(request, null);
        }
    }

    public void notifyEvent(int event) {
        G2MApplication.getController().sendMessageToHandler(event, null);
    }

    public void reportError(int error) {
        LogEntry.warn("ConnectionManager: error " + error);
        G2MApplication.getController().sendMessageToHandler(error, null);
    }

    public void abort(int reason) {
        running = false;
        G2MApplication.getController().sendMessageToHandler(
                reason == IG2MController.NO_MESSAGE ? IG2MController.STATUS_JOIN_CANCELED : reason, null);
    }
}
