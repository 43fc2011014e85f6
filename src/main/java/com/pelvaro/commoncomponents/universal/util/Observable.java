/*
 * Keeps a list of observers through weak references and calls each live one with a value when a
 * subclass notifies. A read-write lock guards the list. Add and remove take the write lock and
 * first drop references the garbage collector has cleared, which arrive in the shared reference
 * queue. Notification copies the list under the read lock and calls the observers after releasing
 * it.
 */
package com.pelvaro.commoncomponents.universal.util;

import com.pelvaro.commoncomponents.utils.Log;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * defines a simple class for observable objects<br>
 *
 * provides thread safety using a {@link ReentrantReadWriteLock} and will prune
 * observers that have gone out of scope using a {@link ReferenceQueue}
 *
 * @param <E> parameter passed along in the {@link IObserver#updateObserver} callback.
 */
public abstract class Observable<E> implements IObservable<E> {
    private ReentrantReadWriteLock _observersLock = new ReentrantReadWriteLock();
    private Lock _observersReadLock = _observersLock.readLock();
    private Lock _observersWriteLock = _observersLock.writeLock();
    private ArrayList<WeakReference<IObserver<E>>> _observers = new ArrayList<WeakReference<IObserver<E>>>();
    /**
     * Every WeakReference in _observers is registered with this queue, so once its observer is
     * collected the reference is enqueued and can be removed by identity.
     */
    private ReferenceQueue<IObserver<E>> _deadRefQueue = new ReferenceQueue<IObserver<E>>();

    /**
     * Called from addObserver and removeObserver while they already hold the write lock; the lock
     * is reentrant, so taking it again here does not block.
     */
    private void pruneDeadReferences() {
        try {
            _observersWriteLock.lockInterruptibly();
        }
        catch (InterruptedException e) {
            Log.debug(String.format("%s::checkForDeadReferences() - write lock acquisition interrupted; abandoning check...", getClass().getName()));
            return;
        }

        try {
            Reference<? extends IObserver<E>> deadRef;
            while ((deadRef = _deadRefQueue.poll()) != null) {
                // List.remove(Object) matches by equals, which for references is identity, so only
                // the exact enqueued entry is dropped.
                _observers.remove(deadRef);
            }
        }
        finally {
            _observersWriteLock.unlock();
        }
    }

    @Override
    public void addObserver(IObserver<E> observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer must not be null");
        }

        try {
            // If the thread is interrupted while waiting, the observer is not added and the call
            // returns without an error.
            _observersWriteLock.lockInterruptibly();
        }
        catch (InterruptedException e) {
            Log.debug(String.format("%s::addObserver() - write lock acquisition interrupted; abandoning add...", getClass().getName()));
            return;
        }

        try {
            pruneDeadReferences();

            int len = _observers.size();
            // Duplicates are compared by identity against each live referent, so adding the same
            // observer twice leaves one entry.
            for (int i = 0; i < len; i++) {
                if (_observers.get(i).get() == observer) {
                    return;
                }
            }

            _observers.add(new WeakReference<IObserver<E>>(observer, _deadRefQueue));
        }
        finally {
            _observersWriteLock.unlock();
        }
    }

    @Override
    public void removeObserver(IObserver<E> observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer must not be null");
        }

        try {
            _observersWriteLock.lockInterruptibly();
        }
        catch (InterruptedException e) {
            Log.debug(String.format("%s::removeObserver() - write lock acquisition interrupted; abandoning remove...", getClass().getName()));
            return;
        }

        try {
            pruneDeadReferences();
            // Only the first matching entry is removed; addObserver's duplicate check means a live
            // observer has at most one entry.
            int len = _observers.size();
            for (int i = 0; i < len; i++) {
                if (_observers.get(i).get() == observer) {
                    _observers.remove(i);
                    return;
                }
            }
        }
        finally {
            _observersWriteLock.unlock();
        }

        // Reached only when no entry matched, because the return inside the loop leaves the method
        // after the finally block runs.
        Log.debug(String.format("%s::removeObserver() - observer wasn't found (%d)", getClass().getName(), observer.hashCode()));
    }

    @Override
    public int getObserverCount() {
        // Read without the lock; the count includes references whose observers were collected but
        // not yet pruned.
        return _observers.size();
    }

    /**
     * notify observers with parameter {@code data}.
     *
     * @param data parameter to pass along to the observers
     */
    protected void notifyObservers(E data) {
        try {
            _observersReadLock.lockInterruptibly();
        }
        catch (InterruptedException e) {
            Log.debug(String.format("%s::notifyObservers() - read lock acquisition interrupted; abandoning notify...", getClass().getName()));
            return;
        }

        // Observers are called outside the lock so that a callback may add or remove observers.
        // Holding the read lock during callbacks would stall such a callback, since a read lock
        // cannot be upgraded to the write lock.
        ArrayList<WeakReference<IObserver<E>>> snapshot;
        try {
            snapshot = new ArrayList<WeakReference<IObserver<E>>>(_observers);
        }
        finally {
            _observersReadLock.unlock();
        }

        {
            IObserver<E> observer;

            int len = snapshot.size();
            for (int i = 0; i < len; i++) {
                observer = snapshot.get(i).get();
                // Entries whose observers were collected since the snapshot yield null and are
                // skipped.
                if (observer != null)
                    try {
                        observer.updateObserver(this, data);
                    }
                    catch (Exception ex) {
                        // log the exception, then continue with the rest of the
                        // observers

                        Log.error("Observable.notifyObservers()",ex);
                        Log.error(String.format("%s::notifyObservers() - uncaught exception from observer %s (%d): %s", getClass().getName(), observer.getClass().getName(), observer.hashCode(), ex.toString()));
                    }
            }
        }
    }

    /**
     * notify all the observers with a null parameter see
     * {@link #notifyObservers(Object)}
     */
    protected void notifyObservers() {
        // Observers receive null as the value.
        notifyObservers(null);
    }

}
