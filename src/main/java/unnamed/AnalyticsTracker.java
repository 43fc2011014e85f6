package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records app-analytics events (field maps) in the log.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(Map<String, String> event, Object extra) {
        LogEntry.info("Analytics: " + event + (extra != null ? " " + extra : ""));
    }

    public void accept(Map<String, String> event, Object extra) {
        track(event, extra);
    }

    /**
     * Collects the fields of one analytics event.
     */
    public static class EventBuilder {

        public enum joinSource { manual, quickjoin, recent, widget, notification, url }

        public enum Origin { manual, automatic }

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        private EventBuilder set(String key, Object value) {
            fields.put(key, value == null ? null : value.toString());
            return this;
        }

        public EventBuilder setAction(String value) { return set("action", value); }
        public EventBuilder setCallState(String value) { return set("callState", value); }
        public EventBuilder setCategory(String value) { return set("category", value); }
        public EventBuilder setConnectionState(String value) { return set("connectionState", value); }
        public EventBuilder setContext(Object value) { return set("context", value); }
        public EventBuilder setDescription(String value) { return set("description", value); }
        public EventBuilder setDetail(String value) { return set("detail", value); }
        public EventBuilder setDeviceModel(String value) { return set("deviceModel", value); }
        public EventBuilder setDeviceName(String value) { return set("deviceName", value); }
        public EventBuilder setJoinType(Object value) { return set("joinType", value); }
        public EventBuilder setMeetingState(Object value) { return set("meetingState", value); }
        public EventBuilder setMessage(String value) { return set("message", value); }
        public EventBuilder setOrigin(Origin value) { return set("origin", value); }
        public EventBuilder setScreen(String value) { return set("screen", value); }
        public EventBuilder setSource(Object value) { return set("source", value); }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }
}
