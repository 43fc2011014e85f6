package com.pelvaro.auxilium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelvaro.standins.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The endpoint telemetry library's events and global attributes reach the collector as one report on flush. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Test
    public void flushedEventsReachTheCollectorUnderTheProductsTopicAndSource() throws Exception {
        StandIns.webServices();
        String product = "GoToWebinar" + System.nanoTime();
        IEndpointInfo endpoint = (IEndpointInfo) Proxy.newProxyInstance(IEndpointInfo.class.getClassLoader(),
                new Class<?>[] {IEndpointInfo.class},
                (proxy, method, args) -> method.getName().equals("getProductIdentity") ? product + ".Android" : "1");
        ITelemetry telemetry = new Telemetry(RuntimeEnvironment.getApplication(), "https://telemetry.example", endpoint);
        telemetry.setGlobalAttribute("app_build", "83");
        ITelemetry.IEvent join = telemetry.createEvent("join");
        join.add("role", "attendee");
        telemetry.send(join);
        telemetry.send(telemetry.createEvent("leave"));
        telemetry.flush();

        JSONObject kept = null;
        for (int i = 0; i < 100 && kept == null; i++, Thread.sleep(100)) {
            for (String line : StandIns.received("/report")) {
                if (new JSONObject(line).optString("source").equals(product + ".Android")) kept = new JSONObject(line);
            }
        }
        assertNotNull(kept);
        assertEquals(product, kept.getString("topic"));
        JSONObject report = kept.getJSONObject("report");
        assertEquals("83", report.getString("app_build"));
        JSONArray events = report.getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("join", events.getJSONObject(0).getString("ev_name"));
        assertEquals("attendee", events.getJSONObject(0).getString("role"));
        assertEquals("leave", events.getJSONObject(1).getString("ev_name"));
    }
}
