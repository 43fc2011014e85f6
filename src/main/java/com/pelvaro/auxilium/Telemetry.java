package com.pelvaro.auxilium;

import android.content.Context;
import android.util.Pair;

import com.pelvaro.auxilium.http.ReportingServiceHTTP;

import java.util.Vector;

/**
 * Java front end to the native telemetry engine in the "auxilium" library; most calls pass
 * straight through to native methods.
 */
public class Telemetry implements ITelemetry{

    ReportingServiceHTTP reportingServiceHTTP;

    static {
        // Must run before any native method below is called, or those calls fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("auxilium");
    }

    /**
     * DeviceInfo rejects a null context before the native engine is initialized. The HTTP service
     * shares the same URL and endpoint info.
     */
    public Telemetry(Context context, String url, IEndpointInfo endpointInfo) {
        DeviceInfo di = new DeviceInfo(context);
        initialize(url, endpointInfo, di);
        this.reportingServiceHTTP = new ReportingServiceHTTP(url, endpointInfo);
    }

    @Override
    public void reportStandardInfo() {
        reportStandardInfoNative();
    }

    public class Event implements IEvent {
        private final String eventName;
        /**
         * Stays null until the first add, and that null is what selects the attribute-free
         * eventNative overload.
         */
        private Vector<Pair<String, String>> attributes = null;

        public Event(String eventName) {
            this.eventName = eventName;
        }

        /**
         * Add an attribute to the event.
         *
         * @param key Attribute name.
         * @param value Value paired with the attribute.
         */
        @Override
        public void add(String key, String value) {
            if(attributes == null)
                attributes = new Vector<Pair<String, String>>();
            // Pairs keep insertion order, and a repeated key adds a second pair rather than
            // replacing the first.
            attributes.add(new Pair<String, String>(key, value));
        }

        private String getName() {
            return eventName;
        }

        private Vector<Pair<String,String>> getAttributes() {
            return this.attributes;
        }
    }

    /**
     * Create an event.
     *
     * @param eventName
     *            The event name.
     * @return ITelemetry.IEvent The event to receive attributes.
     */
    @Override
    public IEvent createEvent(String eventName) {
        return new Event(eventName);
    }

    /**
     * Add a global attribute to the telemetry data. Optional.
     *
     * @param key
     *            Attribute name.
     * @param value
     *            Value paired with the attribute. Optional.
     */
    @Override
    public void setGlobalAttribute(String key, String value) {
        setGlobalAttributeNative(key, value);
    }

    /**
     * Pass an event, with its attributes if any, to the native telemetry engine.
     */
    @Override
    public void send(IEvent telemetryEvent) {
        // Only events from createEvent are accepted; any other IEvent implementation throws
        // ClassCastException here.
        Event event = (Event)telemetryEvent;
        if(event.getAttributes() == null)
            eventNative(event.getName());
        else
            eventNative(event.getName(), event.getAttributes());
    }

    @Override
    public void makeHttpRequest(int requestId, String json) {
        reportingServiceHTTP.makeRequest(requestId, json);
    }

    @Override
    public void setReportingDelay(int secondsToWait) {
        setReportingDelayNative(secondsToWait);
    }

    @Override
    public void flush() {
        flushNative();
    }

    private native void initialize(String url, IEndpointInfo productIdentity, DeviceInfo deviceInfo);

    private native void reportStandardInfoNative();

    private native void setGlobalAttributeNative(String key, String value);

    private native void eventNative(String eventName);

    private native void eventNative(String eventName, Vector<Pair<String, String>> attributes);

    private native void setReportingDelayNative(int secondsToWait);

    private native void flushNative();
}
