package com.seltaren.android.gotomeeting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.miscellaneous.IG2MController;
import com.seltaren.universal.ui.activities.LauncherActivity;

import unnamed.ConnectionManager;
import unnamed.ControllerService;
import unnamed.MeetingManager;
import unnamed.MeetingSession2;
import unnamed.MeetingStats;
import unnamed.StateNotifier;

/**
 * The G2M application: where the app is (before, in the hallway, in the waiting room, on a phone call, after the
 * meeting), how it was launched, the session controller and the connection of the current join.
 * It is not the Application of this app's manifest; the G2M screens that use it are not reachable here.
 */
public class G2MApplication extends Application {

    public enum AppState {
        PreMeeting, Hallway, WaitingRoom, CallInProgress, PostMeeting
    }

    public enum LaunchMode {
        Normal, ViaURL, ReJoin
    }

    public static LaunchMode launchMode = LaunchMode.Normal;

    private static G2MApplication instance;
    private static AppState appState = AppState.PreMeeting;
    private static final IG2MController controller = ControllerService.Instance.CONTROLLER;

    private final MeetingStats meetingStats = new MeetingStats();
    private ConnectionManager connection;
    private ConnectionManager.Source meetingSource;
    private Activity currentActivity;
    private Activity childActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static G2MApplication getInstance() {
        return instance;
    }

    public static AppState getAppState() {
        return appState;
    }

    public static void setAppState(AppState state) {
        appState = state;
    }

    public static IG2MController getController() {
        return controller;
    }

    public static boolean isAppInForeground() {
        return instance != null && instance.currentActivity != null && !instance.currentActivity.isFinishing();
    }

    /** Back to the start screen, with nothing of the last meeting left. */
    public static void restartApp() {
        appState = AppState.PreMeeting;
        launchMode = LaunchMode.Normal;
        if (instance != null) {
            instance.connection = null;
            Intent intent = new Intent(instance, LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            instance.startActivity(intent);
        }
    }

    /** Starts joining the meeting held by {@link MeetingManager}. */
    public void connect(ConnectionManager.ConnectionSource source) {
        connection = new ConnectionManager(ConnectionManager.Mode.AUTOMATIC, source, meetingSource);
        controller.intializationForJoinMeeting();
        connection.start();
    }

    public ConnectionManager getConnection() {
        return connection;
    }

    public ConnectionManager getConnectionManager() {
        return connection;
    }

    public void setMeetingSource(ConnectionManager.Source source) {
        meetingSource = source;
    }

    public MeetingSession2 getMeetingSession() {
        return MeetingManager.getMeetingSession();
    }

    public MeetingStats getMeetingStats() {
        return meetingStats;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setChildActivity(Activity activity) {
        childActivity = activity;
    }

    public void notifyState(StateNotifier.State state) {
        StateNotifier.getInstance(this).setState(state);
    }

    /**
     * Carries out what the user chose in a session dialog: 0 leave, 1 abort the join, 11 rejoin, 12 leave a full session.
     */
    public void doOperation(int operation) {
        switch (operation) {
            case 0:
            case 12:
                controller.leaveMeeting(appState == AppState.WaitingRoom || appState == AppState.CallInProgress);
                break;
            case 1:
                if (connection != null) {
                    connection.abort(IG2MController.STATUS_JOIN_CANCELED);
                }
                appState = AppState.PreMeeting;
                break;
            case 11:
                launchMode = LaunchMode.ReJoin;
                connect(ConnectionManager.ConnectionSource.MANUAL);
                break;
            default:
                break;
        }
    }

    /** Leaves whatever is running and closes the screens. */
    public void exitApplication(int reason) {
        if (appState != AppState.PreMeeting && appState != AppState.PostMeeting) {
            controller.leaveMeeting(false);
        }
        appState = AppState.PreMeeting;
        if (childActivity != null) {
            childActivity.finish();
        }
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    /** The text shown for a controller message (see {@link IG2MController}). */
    public String getErrorMessage(int message) {
        switch (message) {
            case IG2MController.BROKER_CONNECT_FAILED:
            case IG2MController.LOST_CONNECTION:
            case IG2MController.CONNECTION_ERROR:
            case IG2MController.NETWORK_CONNECTIVITY_ERROR:
            case IG2MController.SOCKET_TIMEOUT_ERROR:
            case IG2MController.JOIN_TIMEOUT_ERROR:
                return getString(R.string.Lost_Connection);
            case IG2MController.SESSION_STATUS_NO_SUCH_MEETING:
            case IG2MController.NOT_FOUND:
                return getString(R.string.No_Such_Meeting_Message);
            case IG2MController.SESSION_STATUS_EXPIRED:
                return getString(R.string.Meeting_expired);
            case IG2MController.SESSION_IS_G2W_SESSION:
            case IG2MController.SESSION_WEBINAR_UNABLE_TO_JOIN:
                return getString(R.string.Panelist_Organizer_Not_Supported_Error_Message);
            default:
                return getString(R.string.Unexpected_error_try_again);
        }
    }
}
