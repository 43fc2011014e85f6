package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.rest.service.IServiceResponseListener;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.universal.telemetry.TelemetryManager;
import com.pelvaro.commoncomponents.utils.Promise;

import java.util.HashMap;

public class Telemetry {

    //======================================================================
    /* INNER TYPES */

    /**
     * Options for product build type used for telemetry service.
     *
     */
    public enum ProductBuildType {
        Development,
        Release
    }

    //======================================================================
    /**
     * An opaque object which can be modified via add methods. The event will not be recorded until
     * submitted.
     */
    public static class Event extends HashMap<String, Object> {

        //================================
        /** CONSTRUCTOR */

        /**
         * Constructor.
         * Initializes global attributes for telemetry.
         *
         * @param eventName Event name
         */
        public Event(String eventName) {
            // Only global attributes are touched here; the event name is not stored in this map.
            TelemetryManager.setDefaultGlobalAttributes(eventName);
        }

        /** APIS */

        /**
         * Add a property name and value
         *
         * @param propertyName The property name
         * @param value The property value
         */
    public Event add(String propertyName, Object value) {
      put(propertyName, value);
      // Returns this so that calls can be chained.
      return this;
    }


  }

    //======================================================================
  /** APIS */

    /**
     * Initialize Telemetry manager.
     *
     * @param productIdentify Product identity
     */
    public static void init(String productIdentify, ProductBuildType productBuildType) {
        TelemetryManager.setProductIdentify(productIdentify);
        // A product identity "Foo" gives the queue name "Citrix.Foo.Mobile".
        TelemetryManager.setQueueName("Citrix." + productIdentify + ".Mobile");
        // The enum name is passed as is, so "Development" or "Release".
        TelemetryManager.setProductBuildType(productBuildType.toString());
    }

    /**
     * Create an event.
     *
     * @param eventName The event name.
     *
     * @return Event
     *            The event use for sending
     */
    public Event createEvent(String eventName) {
        return TelemetryManager.createEvent(eventName);
    }

    /**
     * Add event to the local queue.
     *
     * @param event  Event, type returned by createEvent
     */
    public void addEvent(Event event) {
        TelemetryManager.addEvent(event);
    }

    /**
     * Add a global attribute to the telemetry data. Optional.
     *
     * @param key
     *            Attribute name.
     *
     * @param value
     *            Value paired with the attribute. Optional.
     */
    public void addGlobalAttribute(String key, String value) {
        TelemetryManager.addGlobalAttribute(key, value);
    }

    /**
     * Batch submit all the queued events.
     */
    private Promise sendEvents() {
        // Response code 1 means success; any other code rejects. The resolved IEvent is an empty
        // marker carrying no data.
        final Promise<IEvent> promise = new Promise<>();
        try {
            TelemetryManager.sendEvents(new IServiceResponseListener() {
                @Override
                public void processResponse(int httpResponseCode, Object responseObject) {

                    if (httpResponseCode == 1){
                        promise.resolve(new IEvent() {});
                    }
                    else {
                        promise.reject(new Exception("Telemetry sendEvents() method failed with response code : " + httpResponseCode));
                    }
                }
            });
        }
        catch (Exception e) {
            // A failure to queue still returns the promise, already rejected, and also logs it.
            promise.reject( e );
            Log.error("Unable to queue telemetry events", e);
        }
        return promise;
    }

    /**
     * Submit event. Events will be sent immediately when call send() method
     */
    public Promise send(Event event) {

        // Same success rule as sendEvents: only response code 1 resolves.
        final Promise<IEvent> promise = new Promise<>();
        try {
            TelemetryManager.send(event, new IServiceResponseListener() {
                @Override
                public void processResponse(int httpResponseCode, Object responseObject) {
                    if (httpResponseCode == 1){
                        promise.resolve(new IEvent() {});
                    }
                    else {
                        promise.reject(new Exception("Telemetry send() method failed with response code : " + httpResponseCode));
                    }
                }
            });

        }
        catch (Exception e) {
            promise.reject( e );
            // Prints "null" when the event has no "ev_name" entry.
            Log.error("Unable to queue telemetry event: " + event.get("ev_name"), e);
        }

        return promise;
    }

    //======================================================================
    /** EVENT SENDING INTERFACE */

    public interface IEvent {}

    //======================================================================
}
