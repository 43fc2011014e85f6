package unnamed;

/**
 * In-session usage events; they go the same way as {@link EventDispatcher2}'s.
 */
public class EventDispatcher {

    public static EventDispatcher2.Event createEvent(EventType type) {
        return EventDispatcher2.createEvent(type);
    }

    public static void dispatch(EventDispatcher2.EventDispatcherBuilder event) {
        EventDispatcher2.dispatch(event);
    }
}
