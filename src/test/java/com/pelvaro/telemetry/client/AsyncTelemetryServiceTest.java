package com.pelvaro.telemetry.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelvaro.standins.StandIns;
import com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService;
import com.pelvaro.telemetry.client.service.impl.BatchAsyncTelemetryService;
import com.pelvaro.telemetry.client.service.impl.NoSchemaAsyncTelemetryService;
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
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Events reach the collector as a PUT of {"events":[...]}, one at a time or batched. */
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
            exchange.sendResponseHeaders(failuresLeft.getAndDecrement() > 0 ? 500 : 202, -1);
            received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8")); // once its answer is set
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
        assertEquals(0L, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(event.getString("ev_time")).getTime());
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
    public void batchGoesOutWhenFullOrAloneAfterItsDelayAndIsSentAgainAfterAFailure() throws Exception {
        BatchAsyncTelemetryService service = new BatchAsyncTelemetryService(url(),
                new TelemetryBatchConfig(2, 100, 2000, 5000, 5000, 1000, true));
        service.sendGlobalEventWithoutRetry(new JSONObject(), "joinStart", 0L);
        service.sendLocalEventWithoutRetry(new JSONObject(), "joinTime", 0L, "global");
        String full = received.poll(1500, TimeUnit.MILLISECONDS);
        assertNotNull("a full batch goes out at once", full);
        assertEquals(2, new JSONObject(full.substring(4)).getJSONArray("events").length());

        failuresLeft.set(1);
        service.sendLocalEventWithRetry(new JSONObject(), "leaveMeeting", 0L, "global");
        assertEquals(null, received.poll(1, TimeUnit.SECONDS));
        String alone = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("a lone event goes out after the delay", alone);
        assertEquals("leaveMeeting", new JSONObject(alone.substring(4)).getJSONArray("events").getJSONObject(0).getString("ev_name"));
        assertEquals("sent again after the collector refused it", alone, received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void noSchemaEventGoesAloneWithSourceAndGlobalAttributes() throws Exception {
        new NoSchemaAsyncTelemetryService(url(), "android", Collections.singletonMap("app_version", "83"))
                .sendEventWithRetry(new JSONObject().put("n", 1), 0L);

        JSONObject request = new JSONObject(received.poll(10, TimeUnit.SECONDS).substring(4));
        assertEquals("android", request.getString("ev_source"));
        assertEquals("83", request.getString("app_version"));
        assertEquals(1, request.getJSONArray("events").getJSONObject(0).getInt("n"));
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
