/*
 * Creates an event through the given ITelemetry and stamps it with properties shared by every
 * event. These are the join attempt and success counts and the organizer key from the preferences
 * manager, device and OS fields from android.os.Build and the default Locale, and fixed build,
 * version, type and source strings. SessionEventBuilder calls this before adding its own session
 * properties, so a later add with the same key would replace a value set here.
 */
package com.pelvaro.saas.gototraining.telemetry;

import android.os.Build;

import java.util.Locale;

/**
 * Factory class for constructing Telemetry events.
 */
public class TelemetryEventFactory {

    /*
        Generic properties.
     */
    private static final String SUPERPROPERTY_JOIN_ATTEMPT_COUNT = "Join Attempt Count";
    private static final String SUPERPROPERTY_JOIN_SUCCESS_COUNT = "Join Success Count";
    private static final String SUPERPROPERTY_ORGANIZER_KEY = "Organizer Key";

    private static final String SUPERPROPERTY_HW_MAKE = "hw make";
    private static final String SUPERPROPERTY_HW_MODEL = "hw model";
    private static final String SUPERPROPERTY_HW_NAME = "hw name";
    private static final String SUPERPROPERTY_EP_TYPE = "ep_type";

    private static final String SUPERPROPERTY_OS_NAME = "os name";
    private static final String SUPERPROPERTY_OS_ARCH = "os arch";
    private static final String SUPERPROPERTY_OS_BUILD = "os build";
    private static final String SUPERPROPERTY_OS_LOCALE = "os locale";

    private static final String SUPERPROPERTY_EP_VERSION = "ep version";
    private static final String SUPERPROPERTY_EP_VERSION_MAJOR = "ep version major";
    private static final String SUPERPROPERTY_EP_VERSION_MINOR = "ep version minor";
    private static final String SUPERPROPERTY_EP_BUILD = "ep build";

    private static final String SUPERPROPERTY_EV_SOURCE = "ev_source";

    /**
     * Build an {@link ITelemetry.IEvent} and populate it with "Super Properties" or standard properties.
     * @param eventName The name of the event.
     * @param telemetry The telemetry instance, used for creating the initial event.
     * @param telemetrySharedPreferencesManager Reference to shared preferences that store various stats.
     * @return The event populated with the super properties.
     */
    public static ITelemetry.IEvent createEventWithSuperProperties(String eventName, ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {

        // The event comes from the caller's ITelemetry, so its concrete type and property storage
        // are decided there.
        ITelemetry.IEvent event = telemetry.createEvent(eventName);

        // Non-standard properties
        event.add(SUPERPROPERTY_JOIN_ATTEMPT_COUNT, String.valueOf(telemetrySharedPreferencesManager.getJoinAttemptCount()));
        event.add(SUPERPROPERTY_JOIN_SUCCESS_COUNT, String.valueOf(telemetrySharedPreferencesManager.getJoinSuccessCount()));
        // Skipped when no organizer key is stored, so the event then has no "Organizer Key"
        // property at all.
        String organizerKey = telemetrySharedPreferencesManager.getLastKnownOrganizerKey();
        if(organizerKey != null) {
            event.add(SUPERPROPERTY_ORGANIZER_KEY, organizerKey);
        }

        // Standard properties
        event.add(SUPERPROPERTY_HW_MAKE, Build.MANUFACTURER);
        event.add(SUPERPROPERTY_HW_MODEL, Build.MODEL);
        event.add(SUPERPROPERTY_HW_NAME, Build.BRAND);

        // The "os name" property carries Build.DEVICE as it stands.
        event.add(SUPERPROPERTY_OS_NAME, Build.DEVICE);
        event.add(SUPERPROPERTY_OS_ARCH, Build.CPU_ABI);
        event.add(SUPERPROPERTY_OS_BUILD, String.valueOf(Build.VERSION.SDK_INT));
        event.add(SUPERPROPERTY_OS_LOCALE, Locale.getDefault().toString());

        event.add(SUPERPROPERTY_EP_BUILD, String.valueOf(83));
        event.add(SUPERPROPERTY_EP_VERSION, "2.4.0");
        // split takes a regex, so the dot must be escaped; an unescaped "." matches every
        // character and leaves an empty array. With the escape, "2.4.0" gives ["2","4","0"], so
        // major is "2" and minor is "4".
        event.add(SUPERPROPERTY_EP_VERSION_MAJOR, "2.4.0".split("\\.")[0]);
        event.add(SUPERPROPERTY_EP_VERSION_MINOR, "2.4.0".split("\\.")[1]);

        // Always "release", because getEventSourceName returns a constant.
        event.add(SUPERPROPERTY_EP_TYPE, getEventSourceName());

        // Always the fixed product name returned by getQualifiedProductName.
        event.add(SUPERPROPERTY_EV_SOURCE, getQualifiedProductName());
        return event;
    }

    private static String getEventSourceName() {
        return "release";
    }

    private static String getQualifiedProductName() {
        return "Citrix.GoToWebinar.Mobile.Android";
    }
}
