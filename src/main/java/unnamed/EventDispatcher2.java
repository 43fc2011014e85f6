package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds usage events (a type and its fields) and hands them to the {@link AnalyticsTracker}.
 */
public class EventDispatcher2 {

    public static class EventDispatcherBuilder {
        protected final EventType type;
        protected final Map<String, String> fields = new LinkedHashMap<String, String>();

        EventDispatcherBuilder(EventType type) {
            this.type = type;
        }

        public EventDispatcherBuilder put(EventField field, String value) {
            fields.put(field.name(), value);
            return this;
        }

        public EventDispatcherBuilder addField(EventField field, String value) {
            return put(field, value);
        }

        public Map<String, String> build() {
            Map<String, String> event = new LinkedHashMap<String, String>();
            event.put("event", type.name());
            event.putAll(fields);
            return event;
        }
    }

    public static class Builder extends EventDispatcherBuilder {
        Builder(EventType type) {
            super(type);
        }
    }

    public static class Event extends Builder {
        Event(EventType type) {
            super(type);
        }
    }

    public static Event createEvent(EventType type) {
        return new Event(type);
    }

    public static Event builder(EventType type) {
        return new Event(type);
    }

    public static void dispatch(EventDispatcherBuilder event) {
        AnalyticsTracker.getInstance().track(event.build(), null);
    }

    public static void send(EventDispatcherBuilder event) {
        dispatch(event);
    }
}
