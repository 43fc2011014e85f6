package com.pelvaro.saas.gototraining;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.ActionMenuView;
import android.view.View;

import com.pelvaro.commoncomponents.Participants;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.environment.broker.WebinarBrokerEnvironments;
import com.pelvaro.saas.gototraining.service.JoinService;
import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.ui.activity.SessionActivity;
import com.pelvaro.standins.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A join link opened on the app as a device opens it, and the app driven from there: the VIEW intent goes to the
 * activity whose intent filter takes it (UrlLaunchActivity), then the app's own classes run (JoinService,
 * HallwayActivity, SessionService, SessionActivity) against the stand-ins. It does the host's part where
 * Robolectric has none: the services the app starts are created and started, and bindService gets the binder the
 * service's onBind gives; a stopped service is destroyed once nothing is bound; the activity the app starts is shown
 * (the one before it paused, and destroyed when it finished), one of another app is kept for the test to play that
 * app; the main looper's clock goes with the real one; the
 * device has an ANDROID_ID; its TLS provider (Conscrypt) speaks TLSv1, which the session's socket factory asks for.
 */
public final class AppJoin {
    public static final String BROKER = WebinarBrokerEnvironments.LIVE.url;
    private static final long STEP_MILLIS = 20;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, String[]> bindActions = new LinkedHashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Set<ComponentName> created = new LinkedHashSet<>();
    private ActivityController<? extends Activity> screen;
    private final Queue<Intent> elsewhere = new ArrayDeque<>();
    private String sessionTrackingId;

    /** The link a registrant gets by e-mail. */
    public static String attendeeLink(String webinarKey, String attendeeId) {
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.attendee_join_url_format), BROKER,
                webinarKey, attendeeId);
    }

    /** The link a panelist (or the organizer, through the webinar summary) opens. */
    public static String panelistLink(String webinarKey, String panelistKey) {
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.panelist_join_url_format), BROKER,
                webinarKey, panelistKey);
    }

    /**
     * The organizer's desktop app: a participant of the same session library that starts the webinar's session as its
     * organizer (the broker then has the webinar in session), with the password when the webinar has one. The session and its secret are those of the broker's join
     * info for a staff member of the webinar.
     */
    public static ISession organizer(String webinarKey, String staffKey, String password) throws Exception {
        StandIns.webServices();
        StandIns.collaborationServer();
        HttpURLConnection start = (HttpURLConnection) new URL(BROKER + "/standins/start?webinarKey=" + webinarKey).openConnection();
        start.setRequestMethod("POST");
        if (start.getResponseCode() != 200) throw new AssertionError("the webinar did not start: " + start.getResponseCode());
        URL joinInfo = new URL(BROKER + "/api/webinars/" + webinarKey + "/panelists/" + staffKey + "/joinInfo");
        JSONObject session;
        try (Scanner in = new Scanner(joinInfo.openStream(), "UTF-8")) {
            session = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("screenSharing");
        }
        org.conscrypt.Platform.setup(true, true);
        ISession organizer = Participants.create(Long.parseLong(session.getString("sessionId")), true,
                session.getString("sessionSecret"));
        Participants.joinAsTheAppDoes(organizer, true, password);
        return organizer;
    }

    /** Opens the link as the device does; the app then runs as far as it goes without the user. */
    public AppJoin(String link) throws Exception {
        StandIns.webServices();
        StandIns.collaborationServer();
        org.conscrypt.Platform.setup(true, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e55104aa7d0e1d1");
        bindActions.put(new ComponentName(app, JoinService.class), new String[] {null});
        bindActions.put(new ComponentName(app, SessionService.class),
                new String[] {SessionService.ACTION_BIND_JOIN, SessionService.ACTION_BIND_SESSION});
        for (ComponentName component : bindActions.keySet()) prepare(component);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        if (handlers.size() != 1) throw new AssertionError("the link opens " + handlers.size() + " activities");
        show(view.setClassName(app, handlers.get(0).activityInfo.name));
        step();
    }

    /** The activity on the screen. */
    public Activity screen() {
        return screen.get();
    }

    /** The next activity intent that the app gave to another app (the dialler, a chooser, the system's consent), if any. */
    public Intent startedElsewhere() {
        step();
        return elsewhere.poll();
    }

    /** Drives the app until the screen is an activity of that class, and answers it. */
    public <T extends Activity> T await(Class<T> type) throws InterruptedException {
        return until(() -> type.isInstance(screen()) ? type.cast(screen()) : null);
    }

    /** Drives the app until the session screen is bound to the session service, that is in session. */
    public SessionActivity inSession() throws InterruptedException {
        return until(() -> {
            ActionMenuView menu = screen() instanceof SessionActivity ? screen().findViewById(R.id.menu_view) : null;
            return menu != null && menu.getVisibility() == View.VISIBLE && menu.getMenu().size() > 0 ? (SessionActivity) screen() : null;
        });
    }

    /** Drives the app until the value, read on the main thread, is there (20 s at most). */
    public <T> T until(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            step();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        }
        throw new AssertionError("the app did not get there; on screen: " + screen().getClass().getSimpleName());
    }

    /** One turn of the device: each task of the main looper that is due, and after each the services and activities asked for. */
    public void step() {
        do {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (isBind(started)) continue;
                if (created.add(started.getComponent())) services.get(started.getComponent()).create();
                services.get(started.getComponent()).withIntent(started).startCommand(0, 1);
                if (started.hasExtra("SESSION_TRACKING_ID")) sessionTrackingId = started.getStringExtra("SESSION_TRACKING_ID");
            }
            for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
                if (created.contains(stopped.getComponent())) services.get(stopped.getComponent()).get().stopSelf();
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) show(next);
                else elsewhere.add(next);
            }
            for (ComponentName component : new ArrayList<>(created)) {
                if (shadowOf(services.get(component).get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
                    services.get(component).destroy();
                    created.remove(component);
                    prepare(component);
                }
            }
        } while (runOneTask());
    }

    /** Robolectric lists the intents given to bindService with the started ones: a bind intent without extras. */
    private boolean isBind(Intent intent) {
        for (String action : bindActions.getOrDefault(intent.getComponent(), new String[0])) {
            if (intent.filterEquals(new Intent().setComponent(intent.getComponent()).setAction(action))
                    && intent.getExtras() == null) return true;
        }
        return false;
    }

    private static boolean runOneTask() {
        if (shadowOf(Looper.getMainLooper()).isIdle()) return false;
        shadowOf(Looper.getMainLooper()).runOneTask();
        return true;
    }

    /**
     * A service of the app as the system has it before it is started: its binder is what bindService hands over, for
     * each of the actions it is bound with (none for JoinService); the system creates it when it is started.
     */
    private void prepare(ComponentName component) {
        ServiceController<? extends Service> service;
        try {
            service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        services.put(component, service);
        for (String action : bindActions.get(component)) {
            Intent bind = new Intent().setComponent(component).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.get().onBind(bind));
        }
    }

    /** The activity the intent starts comes to the screen; the one before it is paused (destroyed if it finished). */
    private void show(Intent intent) {
        if (screen != null) {
            screen.pause().stop();
            if (screen.get().isFinishing()) screen.destroy();
        }
        try {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves the app for a moment and comes back to the same screen. */
    public void leaveAndReturn() {
        screen.pause().stop();
        screen.restart().start().resume();
        step();
    }

    /** A network loss: the collaboration stand-in's control port closes the app's connection to the session. */
    public void drop() throws Exception {
        JSONObject joined = polarisEvent("joinSession");
        try (Socket control = new Socket("127.0.0.2", 9443)) {
            control.getOutputStream().write(("drop " + joined.getString("ga_id_session_mcs") + " "
                    + joined.getInt("ga_id_participant") + "\n").getBytes("US-ASCII"));
            if (!"ok".equals(new Scanner(control.getInputStream(), "US-ASCII").nextLine())) throw new AssertionError("not dropped");
        }
    }

    /** The Polaris events of this join that reached the telemetry collector, by name ("joinStart", "leaveMeeting"…). */
    public List<JSONObject> polarisEvents(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String body : StandIns.received("/reportEvent")) {
            JSONArray batch = new JSONObject(body).getJSONArray("events");
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.getJSONObject(i);
                if (event.getString("ev_name").equals(name)
                        && event.optString("ga_id_sessiontracking").equals(sessionTrackingId)) events.add(event);
            }
        }
        return events;
    }

    /** Waits (driving the app) until the collector has the join's Polaris event of that name. */
    public JSONObject polarisEvent(String name) throws Exception {
        return until(() -> {
            try {
                List<JSONObject> events = polarisEvents(name);
                return events.isEmpty() ? null : events.get(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
