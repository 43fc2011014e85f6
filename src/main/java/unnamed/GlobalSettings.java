package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set of shared settings (strings and string sets by key); {@link #getInstance()} holds the session-wide ones.
 */
public class GlobalSettings {

    private static final GlobalSettings INSTANCE = new GlobalSettings();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void setGlobalSessionKey(String key) {
        values.put("globalSessionKey", key);
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key) {
        Object value = values.get(key);
        return value instanceof Set ? (Set<String>) value : null;
    }

    public synchronized String describe() {
        return values.toString();
    }
}
