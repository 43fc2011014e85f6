package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelvaro.saas.gotowebinar.R;

/**
 * The ongoing notification that says where the meeting stands.
 */
public class StateNotifier {

    public enum State { IDLE, JOINING, IN_SESSION, CALL_IN_PROGRESS }

    private static final int NOTIFY_ID = 1001;
    private static StateNotifier instance;

    private final Context context;
    private State state = State.IDLE;

    private StateNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StateNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StateNotifier(context);
        }
        return instance;
    }

    public void setState(State state) {
        this.state = state;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (state == State.IDLE) {
            manager.cancel(NOTIFY_ID);
        } else {
            manager.notify(NOTIFY_ID, getNotification());
        }
    }

    public Notification getNotification() {
        int text = state == State.CALL_IN_PROGRESS ? R.string.Call_in_progress : R.string.Tap_Notification_To_Join_Session;
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.G2W_Session_Title))
                .setContentText(context.getString(text))
                .setOngoing(state != State.IDLE)
                .build();
    }
}
