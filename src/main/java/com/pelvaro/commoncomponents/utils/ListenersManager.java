package com.pelvaro.commoncomponents.utils;

import com.pelvaro.commoncomponents.universal.util.ListenerReference;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @param <T> the type of object being managed
 */
public class ListenersManager<T> implements Iterable<T> {

    /**
     * Internal iterator implementation for the ListenersManager object
     *
     */
    private class ListenersManagerIterator implements Iterator<T> {

        private Iterator<ListenerReference<T>> _iterator = null;

        public ListenersManagerIterator(CopyOnWriteArrayList<ListenerReference<T>> list) {
            // CopyOnWriteArrayList iterators walk a snapshot, so registrations made during
            // iteration are not seen and never cause ConcurrentModificationException.
            _iterator = list.iterator();
        }

        @Override
        public boolean hasNext() {
            return _iterator.hasNext();
        }

        @Override
        public T next() {

            if (!_iterator.hasNext()) {
                throw new NoSuchElementException();
            }

            // Returns null for a listener unregistered after the snapshot was taken, because its
            // reference was invalidated.
            return _iterator.next().get();
        }

        /**
         * {@inheritDoc}
         * <p>
         * This method will throw an {@code UnsupportedOperationException}
         * 
         * @see java.util.Iterator#remove()
         */
        @Override
        public void remove() {
            // This is not supported at the current time. Primarily due to the
            // fact that the
            // listeners must be invalidated in order to be removed properly and
            // the ListenerReference
            // does not have access to its owner list.

            throw new UnsupportedOperationException();
        }

    }

    /**
     * Holds ListenerReference wrappers so that unregistering can invalidate entries still visible
     * to running iterators.
     */
    private CopyOnWriteArrayList<ListenerReference<T>> _listeners = new CopyOnWriteArrayList<ListenerReference<T>>();
    private String _classTag = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    private String _owner;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Register a listener
     * 
     * @param listener listener to add
     * @return true on success
     */
    public synchronized boolean registerListener(T listener) {
        // Duplicates are detected by listener identity through ListenerReference.equals;
        // registering the same listener twice returns false.
        ListenerReference<T> listenerReference = new ListenerReference<T>(listener);
        return (_listeners.contains(listenerReference) ? false : _listeners.add(listenerReference));
    }

    /**
     * Unregister a listener
     * 
     * @param listener listener to remove
     * @return true on success
     */
    public synchronized boolean unregisterListener(T listener) {
        boolean removed = false;
        // A temporary reference locates the entry whose listener is the same instance.
        int index = _listeners.indexOf(new ListenerReference<T>(listener));
        if (index > -1) {
            ListenerReference<T> listenerReference = _listeners.get(index);

            // Invalidate the listener reference so that any subsequent calls to
            // {@code get} on the
            // removed ListenerReference will return null
            listenerReference.invalidate();

            // Remove the listener from the list
            _listeners.remove(index);

            removed = true;
        }
        return removed;
    }

    /**
     * String name representing the owner of this listeners manager. Convenience
     * logging data; No other purpose
     * 
     * @return owner name, or the hash code if no owner was set
     */
    private String getOwner() {
        return (_owner == null ? hashCode() + "" : _owner);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ListenersManager<?>) {
            if (obj == this) {
                result = true;
            }
            else {
                ListenersManager<T> other = (ListenersManager<T>)obj;
                Iterator<T> thisIter = this.iterator();
                Iterator<T> otherIter = other.iterator();
                // Managers are equal when both hold equal listeners in the same order and have the
                // same length; two empty managers are equal.
                if (thisIter.hasNext() == otherIter.hasNext()) {
                    result = true;
                    T thisListener = null;
                    T otherListener = null;
                    while (thisIter.hasNext() && otherIter.hasNext()) {
                        thisListener = thisIter.next();
                        otherListener = otherIter.next();
                        if (!thisListener.equals(otherListener) || thisIter.hasNext() != otherIter.hasNext()) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Iterator<T> iterator() {
        // Each call builds an iterator over the list as it is at that moment.
        return new ListenersManagerIterator(_listeners);
    }
}
