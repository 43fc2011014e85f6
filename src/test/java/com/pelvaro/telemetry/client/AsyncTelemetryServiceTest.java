package com.pelvaro.telemetry.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvaro.standins.StandIns;
import com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService;
import com.pelvaro.telemetry.client.service.impl.NoSchemaBatchAsyncTelemetryService;
import com.pelvaro.telemetry.client.util.TelemetryBatchConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** L2: events reach the collector as a PUT of {"events":[...]}. */
public class AsyncTelemetryServiceTest {
    private HttpServer collector;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final AtomicInteger failuresLeft = new AtomicInteger();

    @Before
    public void startCollector() throws Exception {
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/reportEvent", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            exchange.sendResponseHeaders(failuresLeft.getAndDecrement() > 0 ? 500 : 202, -1);
            exchange.close();
        });
        collector.start();
    }

    @After
    public void stopCollector() {
        collector.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + collector.getAddress().getPort() + "/reportEvent";
    }

    @Test
    public void localEventReachesTheCollectorWithNameTimeAndNamespace() throws Exception {
        StandIns.webServices();
        String runId = "run-" + System.nanoTime();
        new AsyncTelemetryService("https://telemetry.vendor.example/reportEvent")
                .sendLocalEventWithRetry(new JSONObject().put("id_run", runId), "joinEPC", 0L, "global");

        JSONObject event = null;
        for (int i = 0; i < 100 && event == null; i++, Thread.sleep(100)) {
            for (String body : StandIns.received("/reportEvent")) {
                JSONObject candidate = new JSONObject(body).getJSONArray("events").getJSONObject(0);
                if (candidate.optString("id_run").equals(runId)) event = candidate;
            }
        }
        assertNotNull(event);
        assertEquals("joinEPC", event.getString("ev_name"));
        assertEquals("global", event.getString("ev_namespace"));
        assertTrue(event.getString("ev_time").startsWith("1970-01-01T00:00:00.000"));
    }

    @Test
    public void rejectedEventIsSentOnceMoreOnlyWithRetry() throws Exception {
        failuresLeft.set(1);
        new AsyncTelemetryService(url()).sendGlobalEventWithRetry(new JSONObject(), "featureUse", 0L);
        assertNotNull(received.poll(10, TimeUnit.SECONDS));
        assertNotNull("retried after the collector refused", received.poll(10, TimeUnit.SECONDS));

        failuresLeft.set(1);
        new AsyncTelemetryService(url()).sendGlobalEventWithoutRetry(new JSONObject(), "featureUse", 0L);
        assertNotNull(received.poll(10, TimeUnit.SECONDS));
        assertEquals(null, received.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void noSchemaEventsGoAsOneBatchWithSourceAndGlobalAttributes() throws Exception {
        TelemetryBatchConfig config = new TelemetryBatchConfig(3, 100, 60000, 5000, 5000, 1000, true);
        NoSchemaBatchAsyncTelemetryService service = new NoSchemaBatchAsyncTelemetryService(url(), "android",
                Collections.singletonMap("app_version", "83"), config);
        for (int i = 0; i < 3; i++) service.sendEventWithoutRetry(new JSONObject().put("n", i), 0L);

        String request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        JSONObject batch = new JSONObject(request.substring(4));
        assertEquals("android", batch.getString("ev_source"));
        assertEquals("83", batch.getString("app_version"));
        JSONArray events = batch.getJSONArray("events");
        assertEquals(3, events.length());
        assertEquals(2, events.getJSONObject(2).getInt("n"));
    }
}
