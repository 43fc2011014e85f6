/*
 * Runs one live session as an Android service and shows its ongoing notification. Clients bind
 * with one of two actions; the join binder's `onSessionConnected` builds a scoped dependency
 * graph, injects this service's fields, registers on the event bus, sets up every feature delegate
 * and starts the foreground notification. Until then the injected fields are null. After that, bus
 * events rebuild the notification and show toasts, and notification buttons come back through
 * `onStartCommand`. A `LeaveSessionEvent` records telemetry and calls `dispose`, which resets app
 * state, unregisters from the bus and stops the service.
 */
package com.pelvaro.saas.gototraining.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.PollDelegate;
import com.pelvaro.saas.gototraining.delegate.QAndADelegate;
import com.pelvaro.saas.gototraining.delegate.VideoPushDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IChatDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate;
import com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate;
import com.pelvaro.saas.gototraining.delegate.api.ISessionFeatureDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IShareDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate;
import com.pelvaro.saas.gototraining.di.session.SessionModules;
import com.pelvaro.saas.gototraining.event.session.AudioMuteStateChangedEvent;
import com.pelvaro.saas.gototraining.event.session.AudioStateChangedEvent;
import com.pelvaro.saas.gototraining.event.session.CanRaiseHandChangedEvent;
import com.pelvaro.saas.gototraining.event.session.HandRaiseChangedEvent;
import com.pelvaro.saas.gototraining.event.session.HandoutDownloadCompleteEvent;
import com.pelvaro.saas.gototraining.event.session.LeaveSessionEvent;
import com.pelvaro.saas.gototraining.event.session.NetworkConnectionChangedEvent;
import com.pelvaro.saas.gototraining.event.session.PresenterChangedEvent;
import com.pelvaro.saas.gototraining.event.session.PromotedToPanelistEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStartedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStoppedEvent;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.notification.api.ISessionNotifier;
import com.pelvaro.saas.gototraining.service.api.ISessionBinder;
import com.pelvaro.saas.gototraining.service.api.ISessionJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.pelvaro.saas.gototraining.ui.activity.ScreenCapturePermissionActivity;
import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class SessionService extends Service implements ISessionBinder, ISessionJoinBinder {
    /**
     * Used only for the crash reporter log line in `leaveSession`.
     */
    private static final String LOGGING_TAG = SessionService.class.getSimpleName();

    /**
     * `start()` sends this action, and it matches no case in `onStartCommand`, so it only brings
     * the service up as a started service.
     */
    protected static final String ACTION_SESSION = "com.pelvaro.saas.gototraining.action.SESSION";
    /**
     * `onBind` maps this action to `JoinSessionBinder`, which exposes `ISessionJoinBinder`, and
     * `ACTION_BIND_SESSION` to `SessionBinder`, which exposes `ISessionBinder`.
     */
    public static final String ACTION_BIND_JOIN = "com.pelvaro.saas.gototraining.action.BIND_JOIN";
    public static final String ACTION_BIND_SESSION = "com.pelvaro.saas.gototraining.action.BIND_SESSION";

    /**
     * Every refresh passes this same ID to `startForeground`, so each new notification replaces
     * the previous one instead of adding another.
     */
    private static final int SESSION_NOTIFICATION_ID = 1001;

    @Inject
    IAudioDelegate audioDelegate;

    @Inject
    IChatDelegate chatDelegate;

    @Inject
    IScreenViewingDelegate screenViewingDelegate;

    @Inject
    IParticipantDelegate participantDelegate;

    @Inject
    IAttentivenessDelegate attentivenessDelegate;

    @Inject
    IHandoutsDelegate handoutsDelegate;

    @Inject
    IHeartsDelegate heartsDelegate;

    @Inject
    QAndADelegate qAndADelegate;

    @Inject
    PollDelegate pollDelegate;

    @Inject
    IVideoDelegate videoDelegate;

    @Inject
    VideoPushDelegate videoPushDelegate;

    @Inject
    ISessionDelegate sessionDelegate;

    @Inject
    IScreenCaptureDelegate screenCaptureDelegate;

    @Inject
    IScreenCaptureModel screenCaptureModel;

    @Inject
    ISessionNotifier notifier;

    @Inject
    IParticipantModel participantModel;

    @Inject
    Bus bus;

    @Inject
    IAppStateModel appStateModel;

    @Inject
    ISessionModel sessionModel;

    @Inject
    SessionEventBuilder sessionEventBuilder;

    @Inject
    LeaveMeetingPolarisEventBuilder leaveMeetingPolarisEventBuilder;

    @Inject
    IShareDelegate shareDelegate;

    @Inject
    IHandRaiseDelegate handRaiseDelegate;

    @Inject
    IVideoModel videoModel;

    @Inject
    IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;

    @Inject
    CrashReporterApi crashReporterApi;

    @Inject
    IVideoPushModel videoPushModel;

    /**
     * Non-null only between `onSessionConnected` and `onDestroy`. `onStartCommand` ignores
     * notification actions while it is null, and `inject` needs it set.
     */
    protected ObjectGraph sessionGraph;

    /**
     * Created once per service instance, so every bind with the matching action gets the same
     * binder object.
     */
    private JoinSessionBinder joinSessionBinder = new JoinSessionBinder();
    private SessionBinder sessionBinder = new SessionBinder();

    public static void start(Context context) {
        Intent intent = new Intent(context, SessionService.class);
        intent.setAction(ACTION_SESSION);
        context.startService(intent);
    }

    /**
     * The flags value 0 omits `BIND_AUTO_CREATE`, so binding does not create the service. The
     * connection only completes once the service exists, for example after `start()`.
     */
    public static void bind(Context context, ServiceConnection connection, String action) {
        Intent intent = new Intent(context, SessionService.class);
        intent.setAction(action);
        context.bindService(intent, connection, 0);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, SessionService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Notification buttons deliver these actions. Mute and unmute both call `toggleMuteState`,
        // so the result depends on the current mute state, not on which button was pressed.
        if (sessionGraph != null) {
            switch (intent.getAction()) {
                case "NOTIFICATION_ACTION_LEAVE":
                    leaveSession(ISessionModel.LeaveReason.SESSION_LEFT);
                    break;
                case "NOTIFICATION_ACTION_HAND_RAISE":
                    handRaiseDelegate.raiseHand(true);
                    break;
                case "NOTIFICATION_ACTION_HAND_LOWER":
                    handRaiseDelegate.raiseHand(false);
                    break;
                case "NOTIFICATION_ACTION_START_SCREEN_SHARING":
                    // Without screen-capture authorization, the permission activity is opened with
                    // the `NOTIFICATION` start method instead of capturing. The telemetry event is
                    // recorded only on the direct path.
                    if (screenCaptureDelegate.isAuthorized()) {
                        sessionEventBuilder.onScreenCaptureStartedViaNotification();
                        screenCaptureDelegate.startScreenCapture();
                    } else {
                        ScreenCapturePermissionActivity.start(getContext(), IScreenCaptureDelegate.ScreenCaptureStartMethod.NOTIFICATION);
                    }
                    break;
                case "NOTIFICATION_ACTION_STOP_SCREEN_SHARING":
                    screenCaptureDelegate.stopScreenCapture();
                    break;
                case "NOTIFICATION_ACTION_MUTE":
                case "NOTIFICATION_ACTION_UNMUTE":
                    audioDelegate.toggleMuteState();
                    break;
            }
        }

        // `START_NOT_STICKY` tells Android not to recreate the service after the system kills it,
        // since a session cannot resume without a fresh connect.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Binder binder;
        // Any action other than the two bind actions throws, so callers must go through `bind()`
        // with one of the public constants.
        switch (intent.getAction()) {
            case ACTION_BIND_JOIN: binder = joinSessionBinder; break;
            case ACTION_BIND_SESSION: binder = sessionBinder; break;
            default: throw new IllegalArgumentException(getClass().getName() + " can not be bound without ACTION_BIND_JOIN or ACTION_BIND_SESSION.");
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If the service is destroyed while still in a session, the leave is reported as
        // `UNKNOWN_ERROR`. `appStateModel` is null if no session ever connected, and then nothing
        // is left.
        if (appStateModel != null && appStateModel.getAppState() == IAppStateModel.AppState.IN_SESSION) {
            leaveSession(ISessionModel.LeaveReason.UNKNOWN_ERROR);
        }
        // Logs the current stack trace so crash reports show which call path destroyed the
        // service.
        Crashlytics.log(Log.INFO, "SessionService.onDestroy()", Log.getStackTraceString(new Exception()));

        sessionGraph = null;
    }

    /**
     * Protected, so a subclass can supply a different module list for the session graph.
     */
    protected Object[] getModules(ISession session, IWebinarInfo webinarInfo, JoinTimeProperties joinTimeProperties) {
        return SessionModules.list(this, session, webinarInfo, joinTimeProperties);
    }

    @Override
    public void onSessionConnected(ISession session, IWebinarInfo webinarInfo, JoinTimeProperties joinTimeProperties) {

        GoToWebinarApp application = (GoToWebinarApp) getApplication();
        sessionGraph = application.createScopedGraph(getModules(session, webinarInfo, joinTimeProperties));
        sessionGraph.inject(this);

        Crashlytics.log(Log.INFO, "SessionService.onSessionConnected()", "Creating session service graph");

        bus.register(this);

        sessionEventBuilder.onSessionStarted();
        setupSession();

        refreshSessionNotification();
    }

    @Override
    public ISessionModel.NetworkConnectionState getNetworkConnectionState() {
        // Reports `NONE` before a session has connected, when `sessionModel` is still null.
        return sessionModel != null ? sessionModel.getNetworkConnectionState() : ISessionModel.NetworkConnectionState.NONE;
    }

    @Override
    public void leaveSession(ISessionModel.LeaveReason leaveReason) {
        if (crashReporterApi != null) {
            crashReporterApi.customLog(Log.INFO, LOGGING_TAG, "SessionService.leaveSession()");
        }

        if (screenCaptureDelegate != null) {
            screenCaptureDelegate.stopScreenCapture();
        }

        if (sessionDelegate != null) {
            sessionDelegate.leaveSession(leaveReason);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void inject(Object object) {
        // Throws if called before `onSessionConnected`, because `sessionGraph` is null then.
        sessionGraph.inject(object);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        leaveSession(ISessionModel.LeaveReason.SESSION_LEFT);
    }

    private void setupSession() {
        // The delegates' setup threads are started in this listed order. Because each runs on its
        // own thread, they can finish in any order and may still be running after
        // `onSessionConnected` returns.
        setupDelegate(sessionDelegate);
        setupDelegate(screenViewingDelegate);
        setupDelegate(pollDelegate);
        setupDelegate(audioDelegate);

        setupDelegate(videoDelegate);

        setupDelegate(participantDelegate);
        setupDelegate(handRaiseDelegate);
        setupDelegate(chatDelegate);
        setupDelegate(qAndADelegate);
        setupDelegate(attentivenessDelegate);
        setupDelegate(handoutsDelegate);
        setupDelegate(heartsDelegate);
        setupDelegate(screenCaptureDelegate);
        setupDelegate(shareDelegate);

        setupDelegate(videoPushDelegate);
    }

    private void setupDelegate(ISessionFeatureDelegate delegate) {
        // Each delegate is set up on its own background thread.
        Thread thread = new Thread(new Runnable() {
            @Override public void run() {delegate.setup();}
        });
        thread.start();
    }

    private void dispose() {
        // Apart from the guarded `videoPushDelegate`, this uses injected fields without null
        // checks, so it assumes a connected session. Unregistering from the bus before `stopSelf`
        // stops later events from reaching this instance while it shuts down.
        polarisGlobalEventMeasuresBuilder.resetSessionTrackingId();

        audioDelegate.disconnectAudio();
        videoDelegate.dispose();
        if (videoPushDelegate != null) {
            videoPushDelegate.dispose();
        }

        appStateModel.setAppState(IAppStateModel.AppState.NONE);
        bus.unregister(this);
        stopSelf();
    }

    private void refreshSessionNotification() {
        // Each call rebuilds the notification from `notifier` and keeps the service in the
        // foreground. It runs on every hand-raise, mute, audio, capture, presenter, promotion and
        // network change so the notification's buttons match the current state.
        startForeground(SESSION_NOTIFICATION_ID, notifier.getNotification());
    }

    /**
     * Returned for `ACTION_BIND_SESSION`. It gives the in-session interface backed by this same
     * service instance.
     */
    public class SessionBinder extends Binder {
        public ISessionBinder getService() {
            return SessionService.this;
        }
    }

    /**
     * Returned for `ACTION_BIND_JOIN`. Through it the joiner calls `onSessionConnected`.
     */
    public class JoinSessionBinder extends Binder {
        public ISessionJoinBinder getService() {
            return SessionService.this;
        }
    }

    @Subscribe
    public void onLeaveSession(LeaveSessionEvent event) {
        // Only a failed reconnect gets a toast. Every leave reason still records telemetry and
        // runs `dispose`.
        if (event.getLeaveReason() == ISessionModel.LeaveReason.SESSION_LEFT_RECONNECT_FAILED) {
            Toast.makeText(this, R.string.reconnect_failed_toast, Toast.LENGTH_LONG).show();
        }

        leaveMeetingPolarisEventBuilder.onLeftSession();
        sessionEventBuilder.onSessionLeft(event.getLeaveReason());

        Crashlytics.log(Log.INFO, "SessionService.onLeaveSession()", event.getLeaveReason().name());

        // `dispose` runs last because it unregisters from the bus and stops the service.
        dispose();
    }

    @Subscribe
    public void onHandRaised(HandRaiseChangedEvent handRaiseChangedEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onCanHandRaiseChanged(CanRaiseHandChangedEvent canRaiseEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onMuteStateChangedEvent(AudioMuteStateChangedEvent muteStateChangedEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onAudioStateChangedEvent(AudioStateChangedEvent audioStateChangedEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onScreenCaptureStartedEvent(ScreenCaptureStartedEvent screenCaptureStartedEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onScreenCaptureStoppedEvent(ScreenCaptureStoppedEvent screenCaptureStoppedEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onPromotedToPanelist(PromotedToPanelistEvent promotedToPanelistEvent) {
        refreshSessionNotification();
    }

    @Subscribe
    public void onNetworkConnectionChanged(NetworkConnectionChangedEvent event) {
        // The model is updated before the notification is refreshed and before
        // `getNetworkConnectionState` is read again.
        sessionModel.setNetworkConnectionState(event.getNetworkConnectionState());

        refreshSessionNotification();
        // When the connection is lost, video is disconnected. When it comes back, video reconnects
        // only if it is enabled. Other states just refresh the notification.
        switch(event.getNetworkConnectionState()) {
            case CONNECTION_LOST:
                Toast.makeText(this, R.string.reconnecting_toast, Toast.LENGTH_LONG).show();
                videoDelegate.disconnect();
                break;
            case CONNECTED:
                Toast.makeText(this, R.string.connected_toast, Toast.LENGTH_LONG).show();
                if(videoModel.isEnabled()) {
                    videoDelegate.connect();
                }
                break;
        }
    }

    @Subscribe
    public void onHandoutDownloadCompleted(HandoutDownloadCompleteEvent event) {
        sessionEventBuilder.onHandoutDownloaded();
    }

    @Subscribe
    public void showUnmutedMessage(AudioMuteStateChangedEvent event) {
        // This shares `AudioMuteStateChangedEvent` with `onMuteStateChangedEvent`, so both run for
        // each event. For example, a change from `ORGANIZER_MUTED` to any other state shows the
        // unmuted toast. A new state of `ORGANIZER_MUTED` shows the muted toast, even if the
        // previous state was also `ORGANIZER_MUTED`.
        if (event.getPreviousMuteState() == IAudio.MuteState.ORGANIZER_MUTED
                && event.getMuteState() != IAudio.MuteState.ORGANIZER_MUTED) {
            Toast.makeText(this, R.string.organizer_unmuted, Toast.LENGTH_SHORT).show();
        } else if (event.getMuteState() == IAudio.MuteState.ORGANIZER_MUTED) {
            Toast.makeText(this, R.string.organizer_muted, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onPresenterChanged(PresenterChangedEvent event) {
        // If this participant is capturing the screen but is no longer the presenter, capture is
        // stopped and a toast explains why.
        if (screenCaptureModel.isCapturing() && !participantModel.presenterIsMe()) {
            Toast.makeText(this, R.string.panelist_no_longer_presenter, Toast.LENGTH_LONG).show();
            screenCaptureDelegate.stopScreenCapture();
        }

        refreshSessionNotification();
    }

}
