package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps who follows which shared setting; a subscriber is told the session-wide settings it subscribes to.
 */
public class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    private final Map<String, VideoSessionApi> subscribers = new HashMap<String, VideoSessionApi>();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String type, VideoSessionApi subscriber) {
        subscribers.put(type, subscriber);
        subscriber.newGlobalSettingEvent(type, GlobalSettings.getInstance());
    }

    public synchronized void unsubscribe(String type) {
        subscribers.remove(type);
    }
}
