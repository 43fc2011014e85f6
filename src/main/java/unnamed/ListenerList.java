package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps listeners, each once, in the order they were added. Iterating works on a copy, so listeners may
 * remove themselves while being notified.
 */
public class ListenerList<T> implements Iterable<T> {

    private final List<T> listeners = new ArrayList<T>();

    public synchronized void add(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(T listener) {
        listeners.remove(listener);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public synchronized int size() {
        return listeners.size();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<T>(listeners).iterator();
    }
}
