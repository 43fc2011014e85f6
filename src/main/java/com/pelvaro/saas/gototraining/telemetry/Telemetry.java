/*
 * Wraps telemetry events in Event objects and sends them to Mixpanel. Callers get an event from
 * createEvent, fill it with add or addProperties, then pass it to send. send tags the event with a
 * distinct_id and converts its property map into a JSONObject for MixpanelAPI.track.
 */
package com.pelvaro.saas.gototraining.telemetry;

import android.content.Context;
import android.provider.Settings;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Metrics reporting. Events are submitted to Mixpanel.
 */
public class Telemetry implements ITelemetry {

    private static final String DISTINCT_ID_PROPERTY_NAME = "distinct_id";
    private IAuthSharedPreferencesManager authSharedPreferencesManager;
    private MixpanelAPI mixpanelApi;
    private Context context;

    /**
     * Inner, non-static class, so each Event belongs to a Telemetry instance. The two-argument
     * constructor keeps the given map itself, not a copy, so later add calls change the caller's
     * map too.
     */
    public class Event implements IEvent {

        private String name;
        private Map<String, Object> properties;

        public Event(String name) {
            this(name, new HashMap<>());
        }

        public Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String getEventName() {
            return name;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public Map<String, Object> getProperties() {
            return this.properties;
        }

        /**
         * Copies every entry into this event. Keys already present are overwritten, and each key
         * is cast to String.
         */
        @Override
        public void addProperties(Map<String, Object> propertiesMap) {
            Iterator keys = propertiesMap.keySet().iterator();
            String key;

            while (keys.hasNext()) {
                key = (String) keys.next();
                properties.put(key, propertiesMap.get(key));
            }
        }

        @Override
        public void add(String key, Object value) {
            properties.put(key, value);
        }

        @Override
        public <T> void add(String key, Collection<T> values) {
            // Stores the values as a JSONArray so that new JSONObject(properties) in send
            // serializes them as a JSON array.
            JSONArray valuesArray = new JSONArray(values);
            properties.put(key, valuesArray);
        }
    }


    public Telemetry(MixpanelAPI mixpanelAPI, IAuthSharedPreferencesManager authSharedPreferencesManager, Context context) {
        this.mixpanelApi = mixpanelAPI;
        this.authSharedPreferencesManager = authSharedPreferencesManager;
        this.context = context;
    }

    @Override
    public IEvent createEvent(String eventName) {
        return new Event(eventName);
    }

    @Override
    public void send(IEvent event) {
        // If auth state exists, the last known organizer key identifies the user; otherwise the
        // device's ANDROID_ID is used. Because add uses put, sending the same event twice replaces
        // distinct_id rather than adding a second one.
        if(authSharedPreferencesManager.hasAuthState()) {
            event.add(DISTINCT_ID_PROPERTY_NAME, authSharedPreferencesManager.getLastKnownOrganizerKey());
        } else {
            event.add(DISTINCT_ID_PROPERTY_NAME, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        mixpanelApi.track(event.getEventName(), new JSONObject(event.getProperties()));
    }

}
