package com.pelvaro.commoncomponents.universal.util;

import com.seltaren.foundation.basicLogger.Log;

/**
 * Used to store a reference to a listener managed by a ListenersManager
 * 
 * @param <T> specifies the type of listener
 */
public class ListenerReference<T> {

    private T _ref;
    private String _observer;
    private boolean _valid = true;

    /**
     * Construct reference for given object
     * 
     * @param ref listener to reference
     */
    public ListenerReference(T ref) {

        // A null listener is logged but still stored; get() then returns null, the same as for an
        // invalidated reference.
        if (ref == null) {
            Log.error("ListenerReference object constructed with null reference parameter");
        }

        _ref = ref;
    }

    /**
     * Invalidate the reference. This will clear the underlying reference and
     * force all calls to {@code get} to return null
     */
    public synchronized void invalidate() {
        // Clearing the field also drops this object's strong reference, so the listener can be
        // collected.
        _valid = false;
        _ref = null;
    }

    /**
     * Get a reference to the underlying listener
     * 
     * @return reference, or null if {@code invalidate} called
     */
    public synchronized T get() {
        return (_valid ? _ref : null);
    }

    /**
     * Assign observer name. Convenience logging data; No other
     * purpose
     * 
     * @param name observer name
     */
    public void setObserver(String name) {
        _observer = name;
    }

    /**
     * String name representing observer. Convenience logging data; No other
     * purpose
     * 
     * @return observer name, or the hash code if no name was set
     */
    public String getObserver() {
        return (_observer == null ? hashCode() + "" : _observer);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ListenerReference<?>) {
            if (obj == this) {
                result = true;
            }
            else {
                ListenerReference<T> otherRef = (ListenerReference<T>)obj;
                // Two references are equal when they hold the same listener instance; two
                // invalidated references both yield null and compare equal.
                result = (otherRef.get() == get());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Invalidated references hash to -1 because invalidate() clears the stored listener.
        return (_ref == null ? -1 : _ref.hashCode());
    }
}
