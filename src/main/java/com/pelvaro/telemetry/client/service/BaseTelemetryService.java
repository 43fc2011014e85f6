package com.pelvaro.telemetry.client.service;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.SneakyThrows;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * BaseTelemetryService is the base telemetry class containing constants and convenience methods when logging events.
 */
public abstract class BaseTelemetryService {
    /**
     * The name field for a single event in the final schema.
     */
    public final String eventNameField = "ev_name";

    /**
     * The time field for a single event in the final schema.
     */
    public final String eventTimeField = "ev_time";

    /**
     * The namespace field for a single event in the final schema.
     */
    public final String eventNamespaceField = "ev_namespace";

    /**
     * The events field in the final schema that will hold a list of JSON objects corresponding to an event.
     */
    public final String eventsJsonField = "events";

    /**
     * The source field for an application.
     */
    public final String eventSourceField = "ev_source";

    /**
     * The body type for JSON.
     */
    public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The HTTP response code if the event batch is accepted.
     */
    public final int HTTP_ACCEPTED = 202;

    /**
     * The HTTP response code if the response succeeded on the server endpoint.
     */
    public final int HTTP_OK = 200;

    /**
     * The time format.
     */
    public final String ISO8061DateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    protected String serviceUrl;
    protected OkHttpClient httpClient;

    /**
     * Base class constructor for telemetry services that will send events to a given service URL.
     *
     * @param serviceUrl The service URL to use to send events.
     */
    protected BaseTelemetryService(String serviceUrl) {
        // isBlank rejects null, empty and whitespace-only URLs, so subclasses can rely on
        // serviceUrl being set.
        if(StringUtils.isBlank(serviceUrl)) {
            throw new IllegalArgumentException("Must pass in non null/empty value for serviceUrl");
        }

        this.serviceUrl = serviceUrl;
    }

    /**
     * Logs a global event by adding fields to the event.
     *
     * @param event The event that will be modified to contain the event data fields.
     * @param eventName The name of the event.
     * @param eventTime The time of the event.
     */
    @SneakyThrows
    protected void sendGlobalEvent(JSONObject event, String eventName, long eventTime) {
        // eventName must be non-blank, but the event object itself may be empty.
        if(event == null || StringUtils.isBlank(eventName)) {
            throw new IllegalArgumentException("event, eventName must not be null or empty");
        }

        // The caller's object is changed in place; put replaces any existing ev_name or ev_time
        // value.
        event.put(eventNameField, eventName).put(eventTimeField, getISO8061Time(eventTime));
    }

    /**
     * Logs a local event by adding fields to the event.
     *
     * @param event The event that will be modified to contain the event data fields.
     * @param eventName The name of the event.
     * @param eventTime The time of the event.
     * @param eventNamespace The application-specific namespace related to the event
     */
    @SneakyThrows
    protected void sendLocalEvent(JSONObject event, String eventName, long eventTime, String eventNamespace) {
        if(event == null || StringUtils.isBlank(eventName) || StringUtils.isBlank(eventNamespace)) {
            throw new IllegalArgumentException("event, eventName and eventNamespace must not be null or empty");
        }

        // Same as sendGlobalEvent plus ev_namespace; all three keys overwrite existing values.
        event.put(eventNameField, eventName).put(eventTimeField, getISO8061Time(eventTime)).put(eventNamespaceField, eventNamespace);
    }

    /**
     * Logs an event without an event name and namespace by adding time field to the event.
     *
     * @param event The event.
     * @param eventTime The time of the event.
     */
    @SneakyThrows
    protected void sendEvent(JSONObject event, long eventTime){
        if(event == null){
            throw new IllegalArgumentException("event must not be null or empty");
        }

        // Only ev_time is added; any name or namespace fields are left as the caller set them.
        event.put(eventTimeField, getISO8061Time(eventTime));
    }

    /**
     * Converts epoch time to formatted time.
     *
     * @param milliseconds The timestamp in milliseconds
     *
     * @return ISO8061DateFormat
     */
    private String getISO8061Time(long milliseconds) {
        // A new SimpleDateFormat is built per call, since one instance must not be shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO8061DateFormat);
        // Uses the JVM's default time zone; for example 0 ms formats as
        // 1970-01-01T00:00:00.000+0000 when that zone is UTC.
        return sdf.format(new Date(milliseconds));
    }
}
