/*
 * Stand-in for Mixpanel's Android SDK (com.mixpanel.android:mixpanel-android), which the registries here don't serve.
 * Like the SDK it sends each tracked event, with the project token, to Mixpanel's track endpoint
 * (POST https://api.mixpanel.com/track, form field data = base64 of a JSON array of events) from a background thread;
 * people properties are kept for the identified user. Only what the app calls.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MixpanelAPI {
    private static final String TRACK_URL = "https://api.mixpanel.com/track";
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();

    private final String token;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final People people = new PeopleImpl();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (instances) {
            MixpanelAPI instance = instances.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(token);
                instances.put(token, instance);
            }
            return instance;
        }
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("token", token);
            eventProperties.put("time", System.currentTimeMillis() / 1000);
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    eventProperties.put(key, properties.get(key));
                }
            }
            final JSONObject event = new JSONObject().put("event", eventName).put("properties", eventProperties);
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    send(new JSONArray().put(event));
                }
            });
        } catch (JSONException e) {
            Log.e("MixpanelAPI", "event not tracked: " + eventName, e);
        }
    }

    /** Waits (a few seconds at most) until the events tracked so far have been sent. */
    public void flush() {
        try {
            sender.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("MixpanelAPI", "flush", e);
        }
    }

    public People getPeople() {
        return people;
    }

    private void send(JSONArray events) {
        try {
            String data = Base64.encodeToString(events.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            HttpURLConnection connection = (HttpURLConnection) new URL(TRACK_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            Log.e("MixpanelAPI", "events not sent", e);
        }
    }

    public interface People {
        void identify(String distinctId);

        void set(String propertyName, Object value);
    }

    private static class PeopleImpl implements People {
        private final Map<String, Object> properties = new HashMap<>();
        private String distinctId;

        @Override
        public synchronized void identify(String distinctId) {
            this.distinctId = distinctId;
        }

        @Override
        public synchronized void set(String propertyName, Object value) {
            properties.put(propertyName, value);
        }
    }
}
