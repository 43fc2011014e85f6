/*
 * Runs one session join as an Android service and reports its progress over the Otto bus. A caller
 * starts it with start, binds through bind to get the IJoinBinder, and calls joinSession, which
 * hands the webinar id to the role's join controller. The controller's replies come back as bus
 * events that store webinar details and info, may ask for a password, retry while the session has
 * not begun, and start and bind the SessionService. Once bound, connectSession creates and joins
 * the ISession, and a successful join hands the session to the SessionService and stops this
 * service. JoinState holds the shared status that gates the password and failure paths.
 */
package com.pelvaro.saas.gototraining.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.controller.AttendeeJoinController;
import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.saas.gototraining.di.join.JoinModules;
import com.pelvaro.saas.gototraining.event.join.AddAttendeeInfoEvent;
import com.pelvaro.saas.gototraining.event.join.JoinFailedEvent;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.JoinSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.join.PasswordRequiredEvent;
import com.pelvaro.saas.gototraining.event.join.SessionAttendeeKeyReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionNotInProgressEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarInfoReceivedEvent;
import com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory;
import com.pelvaro.saas.gototraining.factory.api.ISessionFactory;
import com.pelvaro.saas.gototraining.model.PanelistWebinarInfo;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.service.api.ISessionJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Service to deal with Session joins
 *
 * Caller will be informed of events relating to the join via the otto bus.
 *
 * The Service starts and binds the SessionService, connects the ISession and hands it over
 * to the SessionService once the join has completed.
 */
public class JoinService extends Service implements IJoinBinder {

    private static final String LOGGING_TAG = JoinService.class.getSimpleName();

    /**
     * Intent extra keys written by start and read back in onStartCommand; both sides must use the
     * same key.
     */
    private static final String EXTRA_WEBINAR_ID = "WEBINAR_ID";
    private static final String EXTRA_ROLE = "ROLE";
    private static final String EXTRA_USER_ID = "USER_ID";
    private static final String EXTRA_SESSION_TRACKING_ID = "SESSION_TRACKING_ID";

    /**
     * Delay before retrying joinById while the session is not yet in progress: 5 × 1000 = 5000 ms.
     */
    private static final long JOIN_POLL_INTERVAL = 5 * 1000; //ms

    @Inject
    Bus bus;

    @Inject
    IAppStateModel appStateModel;

    @Inject
    IJoinControllerFactory joinControllerFactory;

    @Inject
    ISessionFactory sessionFactory;

    @Inject
    JoinFlowEventBuilder joinFlowEventBuilder;

    @Inject
    CrashReporterApi crashReporterApi;

    @Inject
    JoinTimeProperties joinTimeProperties;

    @Inject
    IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;

    @Inject
    PasswordTimePolarisEventBuilder passwordTimePolarisEventBuilder;

    @Inject
    JoinStartPolarisEventBuilder joinStartPolarisEventBuilder;

    @Inject
    JoinSessionPolarisEventBuilder joinSessionPolarisEventBuilder;

    /**
     * Graph scoped to this join, built in onCreate and nulled in onDestroy; inject relies on it in
     * between.
     */
    private ObjectGraph joinGraph;

    private String webinarId;
    private String userId;
    private String sessionTrackingId;
    private JoinModule.Role role;
    /**
     * Null until setPassword is called; connectSession passes it to session.join, and
     * onWebinarDetailsReceived checks it to decide whether to ask for one.
     */
    private String password;

    /**
     * Null until connectSession creates it; setPassword uses it to choose between retrying the
     * password and creating the session.
     */
    private ISession session;

    /**
     * Created in the first onStartCommand, using the role given there.
     */
    private IJoinController joinController;
    /**
     * Set by onWebinarInfoReceived; onSessionAttendeeKeyReceived, connectSession and
     * onJoinCompleted read it, so that event must arrive before them.
     */
    private IWebinarInfo webinarInfo;
    private IWebinarDetails webinarDetails;
    /**
     * SessionService binder obtained in onServiceConnected; onJoinCompleted hands the joined
     * session to it.
     */
    private ISessionJoinBinder sessionService;
    /**
     * True while the SessionService connection is up; setPassword only connects when it is set,
     * and stop only unbinds when it is set.
     */
    private boolean isBound;

    private JoinState joinState = new JoinState();
    private JoinBinder joinBinder = new JoinBinder();

    /**
     * Passes the join parameters as Intent extras for onStartCommand to read back; role travels as
     * a Serializable.
     */
    public static void start(Context context, String webinarId, String userId, String sessionTrackingId, JoinModule.Role role) {

        Intent srvIntent = new Intent(context, JoinService.class);
        srvIntent.putExtra(EXTRA_WEBINAR_ID, webinarId);
        srvIntent.putExtra(EXTRA_USER_ID, userId);
        srvIntent.putExtra(EXTRA_SESSION_TRACKING_ID, sessionTrackingId);
        srvIntent.putExtra(EXTRA_ROLE, role);
        context.startService(srvIntent);
    }

    /**
     * Bind to the JoinService
     *
     * @param context
     * @param serviceConnection
     */
    public static void bind(Context context, ServiceConnection serviceConnection) {

        Intent srvIntent = new Intent(context, JoinService.class);
        // Flag 0 omits BIND_AUTO_CREATE, so this binding does not create the service; it connects
        // once start has created it.
        context.bindService(srvIntent, serviceConnection, 0);
    }

    /**
     * Stops the service safely
     */
    private void stop() {

        // unbindService throws IllegalArgumentException for a connection that was never bound, so
        // the SessionService is only unbound after onServiceConnected has set isBound.
        if (isBound) {
            unbindService(serviceConnection);
        }

        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        GoToWebinarApp app = (GoToWebinarApp) getApplication();
        // The graph must exist before injection, and the bus registration after it needs the
        // injected bus.
        joinGraph = app.createScopedGraph(getModules());

        joinGraph.inject(this);

        // Registration enables the @Subscribe handlers below; before it, no join events reach this
        // service.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.bus.unregister(this);

        // After a successful join the SessionService holds the session, so IN_SESSION is kept; any
        // other state, such as JOINING after a failure or cancel, is reset to NONE.
        if (appStateModel.getAppState() != IAppStateModel.AppState.IN_SESSION) {
            appStateModel.setAppState(IAppStateModel.AppState.NONE);
        }


        this.joinGraph = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.webinarId = intent.getStringExtra(EXTRA_WEBINAR_ID);
        this.userId =  intent.getStringExtra(EXTRA_USER_ID);
        this.sessionTrackingId = intent.getStringExtra(EXTRA_SESSION_TRACKING_ID);
        // Each start command overwrites the join parameters, but the controller below keeps the
        // role from the first start.
        this.role =  (JoinModule.Role)intent.getSerializableExtra(EXTRA_ROLE);

        if (this.joinController == null) {
            this.joinController = joinControllerFactory.createJoinController(this.role);
        }

        // START_NOT_STICKY: if the process is killed, the system does not restart this service
        // with a null intent, so an interrupted join is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.joinBinder;
    }

    /**
     * Attempt to join the webinar from state
     */
    @Override
    public void joinSession() {
        crashReporterApi.customLog(Log.INFO, LOGGING_TAG, "JoinService.joinSession()");

        // Marks the app JOINING and the join IN_PROGRESS before the controller request, so
        // onJoinFailure sends telemetry for this attempt; the result arrives later as bus events.
        appStateModel.setAppState(IAppStateModel.AppState.JOINING);
        joinStartPolarisEventBuilder.sendJoinStartEvent(webinarId,role);
        joinTimeProperties.onJoinAttempted();
        joinState.setJoinInProgress();
        joinFlowEventBuilder.onJoinAttempt(webinarId,role);
        joinController.joinById(webinarId, userId, sessionTrackingId);
    }

    @Override
    public void setPassword(String password) {

        // Setting IN_PROGRESS clears PASSWORD_REQUIRED, so a later onServiceConnected connects the
        // session and a later failure is logged again.
        this.password = password;
        joinState.setJoinInProgress();

        if (this.isBound) {
            // With a session already present, as after passwordInvalid, the new password is
            // retried on it; with none yet, the session is created and joined with the stored
            // password; when not bound, the password waits for onServiceConnected.
            if (session != null) {
                session.tryNewPassword(password);
            } else {
                connectSession();
            }
        }
    }

    /**
     * Gets the join state
     *
     * @return
     */
    @Override
    public JoinState getJoinState() {
        return this.joinState;
    }

    /**
     * Allow any of the context-appropriate clients to get the equivalent webinarDetails
     *
     * @return
     */
    @Override
    public IWebinarDetails getWebinarDetails() { return webinarDetails; }

    @Override
    public void inject(Object object) {
        // Injects bound clients from the join-scoped graph; only valid between onCreate and
        // onDestroy.
        joinGraph.inject(object);
    }

    /**
     * Cancel the join attempt
     */
    @Override
    public void cancelJoin() {
        // Reports the cancel like any other failure, then unbinds and stops this service.
        onJoinFailure(IJoinState.FailureReason.USER_CANCELED_JOIN);
        stop();
    }

    private void onJoinFailure(IJoinState.FailureReason failureReason ) {

        // Telemetry and the log entry are sent only while IN_PROGRESS, so repeated failures for
        // one attempt count once; e.g. a connectionError followed by a connectionTimeout records
        // only the first, though both post JoinFailedEvent.
        if (joinState.getStatus() == IJoinState.Status.IN_PROGRESS) {
            crashReporterApi.customLog(Log.INFO, LOGGING_TAG, "JoinService.onJoinFailure()");
            joinFlowEventBuilder.onJoinFailed(failureReason);
        }

        joinState.setJoinFailed(failureReason);

        // The SessionService started for this join is stopped before listeners hear of the
        // failure.
        SessionService.stop(this);
        bus.post(new JoinFailedEvent(failureReason));
    }

    /**
     * Join the session on the MCC
     */
    private void connectSession() {

        // Captured before the session is created, so the sessionJoined callback measures the whole
        // MCC join; e.g. started at 1000 ms and joined at 3500 ms gives 2500 ms.
        final long mccJoinAttemptTime = System.currentTimeMillis();

        try {
            this.session = this.sessionFactory.createSession(this.webinarInfo.getCommSessionInfo(), this.webinarInfo.getAudioInfo(), null);
        } catch(ApiException ae) {
            // The attempt ends here: no listeners are attached and no join thread starts.
            bus.post(new JoinFailedEvent(IJoinState.FailureReason.WEBINARINFO_JSON_ERROR));
            return;
        }

        session.on("sessionJoined", new EventEmitter.Runnable() {

            @Override
            public boolean run(Object... args) {
                // Non-panelist joins still need the attendee logged in, so addAttendeeInfo gets
                // the participant id as a string, the webinar key, the name and the email;
                // panelist joins complete at once.
                joinTimeProperties.setMcsJoinTime(System.currentTimeMillis() - mccJoinAttemptTime);
                // if the webinar is a panelist webinar then call onJoinCompleted otherwise log the user in
                if (!(webinarInfo instanceof PanelistWebinarInfo)) {
                    // if attendee is trying to join the session, it needs a call to log in the user in the session.
                    ((AttendeeJoinController) joinController).addAttendeeInfo(
                            String.valueOf(session.getParticipant().getMyParticipantId()),
                            webinarInfo.getWebinarKey(), webinarInfo.getParticipantFullName(),
                            webinarInfo.getParticipantEmail());
                } else {
                    onJoinCompleted();
                }

                return false;
            }
        });

        // Connection errors and timeouts end the join through onJoinFailure, each with its own
        // reason.
        session.on("connectionError", new EventEmitter.Runnable() {

            @Override
            public boolean run(Object... args) {
                onJoinFailure(IJoinState.FailureReason.SESSION_CONNECTION_ERROR);
                return false;
            }
        });

        session.on("connectionTimeout", new EventEmitter.Runnable() {

            @Override
            public boolean run(Object... args) {
                onJoinFailure(IJoinState.FailureReason.MCC_JOIN_TIMEOUT);
                return false;
            }
        });


        session.on("genericErrorOccurred", new EventEmitter.Runnable() {

            @Override
            public boolean run(Object... args) {
                // Only reported as a non-fatal; the join state is left unchanged.
                crashReporterApi.reportNonFatal( new Throwable("Generic Error Occured during join") );
                return false;
            }
        });

        // listen for the 'password invalid' event
        session.on("passwordInvalid", new EventEmitter.Runnable() {

            @Override
            public boolean run(Object... args) {
                // The session stays in place, so setPassword can retry the new password on it.
                joinState.setPasswordRequired();
                bus.post(new PasswordRequiredEvent());
                return false;
            }
        });


        // session.join runs on its own thread, so the listeners above may be called off the main
        // thread.
        new Thread(new Runnable() { @Override  public void run() {
            session.join(password);
        }
        }).start();
    }

    /**
     * Get the modules required for the JoinService graph
     *
     * @return
     */
    private Object[] getModules() {
        return JoinModules.list(this);
    }

    private void startSessionService() {
        SessionService.start(this);
        // The binding result arrives in serviceConnection, which then calls connectSession unless
        // a password is still needed.
        SessionService.bind(this, serviceConnection, "com.pelvaro.saas.gototraining.action.BIND_JOIN");
    }

    private void onJoinCompleted() {

        passwordTimePolarisEventBuilder.verifyAndSendPasswordWebinarJoined();
        joinFlowEventBuilder.onJoinSuccessful();

        // Needs both webinarInfo and a joined session for the session id, participant id and join
        // time.
        polarisGlobalEventMeasuresBuilder.setPropertiesAvailableOnSessionConnected(webinarId, webinarInfo.getSessionId(), session.getParticipant().getMyParticipantId(), session.getJoinTime());
        joinSessionPolarisEventBuilder.onSessionConnectionSuccessful(this.webinarId);

        // Handler on the main looper, so the hand-off below runs on the main thread even when
        // called from a session callback thread.
        Handler mainHandler = new Handler(getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                crashReporterApi.customLog(Log.INFO, LOGGING_TAG, "JoinService.onJoinCompleted()");
                // Hands the session to the SessionService before success is posted and this
                // service stops.
                sessionService.onSessionConnected(session, webinarInfo, joinTimeProperties);
                appStateModel.setAppState(IAppStateModel.AppState.IN_SESSION);
                bus.post(new JoinSuccessfulEvent(session));
                stop();
            }
        });
    }

    /**
     * Handles WEBINAR_DETAILS_RECEIVED event from the bus. If the webinar is
     * password-protected then sends {@link com.pelvaro.saas.gototraining.event.join.PasswordRequiredEvent}
     * to the bus.
     *
     * @param event
     */
    @Subscribe public void onWebinarDetailsReceived(WebinarDetailsReceivedEvent event) {

        this.webinarDetails = event.getWebinarDetails();

        // Asks for a password only once; e.g. details marked protected with no password and status
        // IN_PROGRESS post the event, while a second details event after status became
        // PASSWORD_REQUIRED does not.
        if (this.webinarDetails.isPasswordProtected() && this.password == null && this.joinState.status != IJoinState.Status.PASSWORD_REQUIRED ) {

            joinFlowEventBuilder.setPasswordRequired();
            this.joinState.setPasswordRequired();
            this.bus.post(new PasswordRequiredEvent());
        }
    }

    /**
     * The session is not yet in progress. Retries the join after
     *
     * {@link #JOIN_POLL_INTERVAL} ms.
     *
     * @param event
     */
    @Subscribe public void onSessionNotInProgress(final SessionNotInProgressEvent event) {

        // Handler bound to the looper of the thread delivering the event; each
        // SessionNotInProgressEvent schedules one retry 5000 ms later with the same parameters.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() { @Override  public void run() {

            JoinService.this.joinController.joinById(JoinService.this.webinarId, userId, JoinService.this.sessionTrackingId);

        } }, JOIN_POLL_INTERVAL);
    }

    @Subscribe public void onWebinarInfoReceived(WebinarInfoReceivedEvent event) {

        this.webinarInfo = event.getWebinarInfo();

        // For panelist join, the response from join by id consists of the
        // webinar info. No need to call addAttendeeInfo for a panelist,
        // so we can just go ahead and join the session.
        if (this.webinarInfo instanceof PanelistWebinarInfo) {
            // Panelist info is enough to connect; attendees wait for onSessionAttendeeKeyReceived.
            startSessionService();
        }
    }

    /**
     * On session attendee key received.
     *
     * @param event the event
     */
    @Subscribe
    public void onSessionAttendeeKeyReceived(SessionAttendeeKeyReceivedEvent event) {

        // Requires webinarInfo from an earlier WebinarInfoReceivedEvent; the key is stored on it
        // before the SessionService connection leads to connectSession.
        this.webinarInfo.setSessionAttendeeKey(event.getSessionAttendeeKey());
        startSessionService();
    }

    @Subscribe
    public void onAddAttendeeInfoSuccessful(AddAttendeeInfoEvent event) {
        // Completes a join on AddAttendeeInfoEvent; panelist joins reach onJoinCompleted from the
        // sessionJoined callback instead.
        onJoinCompleted();
    }

    @Subscribe
    public void onJoinRESTFailed(JoinRESTFailedEvent event) {
        // REST failures end the join with the reason carried by the event.
        onJoinFailure(event.getRESTFailureReason());
    }

    /**
     * ServiceConnection used by the JoinService to bind to the SessionService
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            isBound = true;

            SessionService.JoinSessionBinder binder = (SessionService.JoinSessionBinder) service;
            sessionService = binder.getService();

            // While PASSWORD_REQUIRED, connecting waits for setPassword, which calls
            // connectSession itself once isBound is true.
            if (joinState.getStatus() != IJoinState.Status.PASSWORD_REQUIRED) {
                connectSession();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection drops, not after unbindService.
            isBound = false;
        }
    };

    /**
     * Convenience class for defining the current state of the service
     */
    private class JoinState implements IJoinState {

        /**
         * Starts as NONE with no failure reason; the setters move it through IN_PROGRESS,
         * PASSWORD_REQUIRED and FAILED.
         */
        private Status status = Status.NONE;
        private FailureReason failureReason;

        /**
         * All accessors share the instance lock, so a status written from a session callback
         * thread is seen by readers on other threads.
         */
        @Override
        public synchronized Status getStatus() {
            return this.status;
        }

        @Override
        public synchronized FailureReason getFailureReason() {
            return this.failureReason;
        }

        private synchronized void setJoinInProgress() {
            this.status = Status.IN_PROGRESS;
        }

        /**
         * Only this setter writes failureReason; other transitions leave the last reason in place.
         */
        private synchronized void setJoinFailed(FailureReason failureReason) {
            this.status = Status.FAILED;
            this.failureReason = failureReason;
        }

        private synchronized void setPasswordRequired() {
            this.status = Status.PASSWORD_REQUIRED;
        }
    }

    /**
     * Our Binder class that interested callers can use to get a bound version of JoinService
     */
    public class JoinBinder extends Binder {

        /**
         * Get a handle on this JoinService instance
         *
         * @return JoinService
         */
        public IJoinBinder getService() {
            // Returns the outer instance, so a bound client calls the service directly in the same
            // process.
            return JoinService.this;
        }
    }
}
