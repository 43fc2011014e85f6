package com.pelvaro.standins.host;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvaro.auxilium.Telemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native endpoint telemetry engine of libauxilium (which can't be had; loading it is a no-op here):
 * it keeps the global attributes and events it is given and, on flush, hands them to the library's own
 * {@code makeHttpRequest} as one JSON report, {@code {<global attributes>, "events": [{"ev_name": …, <attributes>}]}}.
 * A report waits for its answer ({@link ShadowReportingServiceHTTP}): a 2xx status drops it, any other puts its events
 * back for the next flush. It reports on flush only; standard info and the reporting delay are not kept.
 */
@Implements(value = Telemetry.class, isInAndroidSdk = false)
public class ShadowAuxiliumTelemetry {
    private static final AtomicInteger requestIds = new AtomicInteger();
    /** What puts back the events of each report not yet answered, by request id. */
    private static final Map<Integer, Runnable> unanswered = new ConcurrentHashMap<>();

    @RealObject
    private Telemetry telemetry;
    private final JsonObject globalAttributes = new JsonObject();
    private final List<JsonObject> events = new ArrayList<>();

    @Implementation
    protected synchronized void setGlobalAttributeNative(String key, String value) {
        globalAttributes.addProperty(key, value);
    }

    @Implementation
    protected void eventNative(String eventName) {
        eventNative(eventName, new Vector<Pair<String, String>>());
    }

    @Implementation
    protected synchronized void eventNative(String eventName, Vector<Pair<String, String>> attributes) {
        JsonObject event = new JsonObject();
        event.addProperty("ev_name", eventName);
        for (Pair<String, String> attribute : attributes) event.addProperty(attribute.first, attribute.second);
        events.add(event);
    }

    @Implementation
    protected void flushNative() {
        final List<JsonObject> sent;
        JsonObject report;
        synchronized (this) {
            if (events.isEmpty()) return;
            sent = new ArrayList<>(events);
            events.clear();
            report = globalAttributes.deepCopy();
        }
        JsonArray reported = new JsonArray();
        for (JsonObject event : sent) reported.add(event);
        report.add("events", reported);
        int requestId = requestIds.incrementAndGet();
        unanswered.put(requestId, () -> {
            synchronized (this) {
                events.addAll(0, sent);
            }
        });
        telemetry.makeHttpRequest(requestId, report.toString());
    }

    /** The collector's answer to a report. */
    static void answered(int requestId, int statusCode) {
        Runnable putBack = unanswered.remove(requestId);
        if (putBack != null && (statusCode < 200 || statusCode > 299)) putBack.run();
    }
}
