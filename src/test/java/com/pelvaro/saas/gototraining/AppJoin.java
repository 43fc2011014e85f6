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

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A join link opened on the app as a device opens it, and the app driven from there: the VIEW intent goes to the
 * activity whose intent filter takes it (UrlLaunchActivity), then the app's own classes run (JoinService,
 * HallwayActivity, SessionService, SessionActivity) against the stand-ins. It does the host's part where
 * Robolectric has none: the services the app starts are created and started, and bindService gets the binder the
 * service's onBind gives; a stopped service is destroyed once nothing is bound; the activity the app starts is shown
 * (the one before it paused, and destroyed when it finished); the main looper's clock goes with the real one; the
 * device has an ANDROID_ID; its TLS provider (Conscrypt) speaks TLSv1, which the session's socket factory asks for.
 */
public final class AppJoin {
    public static final String BROKER = WebinarBrokerEnvironments.LIVE.url;
    private static final long STEP_MILLIS = 20;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private ActivityController<? extends Activity> screen;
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

    /** Opens the link as the device does; the app then runs as far as it goes without the user. */
    public AppJoin(String link) throws Exception {
        StandIns.webServices();
        StandIns.collaborationServer();
        org.conscrypt.Platform.setup(true, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e55104aa7d0e1d1");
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

    /** One turn of the device: the main looper's work that is due, then the services and activities asked for. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(started.getComponent());
            if (service == null) service = create(started);
            service.withIntent(started).startCommand(0, 1);
            if (started.hasExtra("SESSION_TRACKING_ID")) sessionTrackingId = started.getStringExtra("SESSION_TRACKING_ID");
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) show(next);
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            if (services.containsKey(stopped.getComponent())) services.get(stopped.getComponent()).get().stopSelf();
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services.values())) {
            if (shadowOf(service.get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
                services.values().remove(service);
                service.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A service made by the system: created, and its binder handed to whoever binds it (for each bind action). */
    private ServiceController<? extends Service> create(Intent started) {
        ServiceController<? extends Service> service;
        try {
            service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Service.class), started).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        services.put(started.getComponent(), service);
        List<Intent> binds = new ArrayList<>();
        if (service.get() instanceof JoinService) binds.add(new Intent(app, JoinService.class));
        if (service.get() instanceof SessionService) {
            binds.add(new Intent(app, SessionService.class).setAction(SessionService.ACTION_BIND_JOIN));
            binds.add(new Intent(app, SessionService.class).setAction(SessionService.ACTION_BIND_SESSION));
        }
        for (Intent bind : binds) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, started.getComponent(), service.get().onBind(bind));
        }
        return service;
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
