package com.pelvaro.commoncomponents.universal.util;

/**
 * defines a simple interface for objects that can be observed
 * 
 * @param <E> parameter passed along in the {@link IObserver#updateObserver} callback.
 */
public interface IObservable<E> {

    /**
     * adds an observer
     * 
     * @param observer observer to add.
     */
    public abstract void addObserver(IObserver<E> observer);

    /**
     * removes an observer
     * 
     * @param observer observer to remove.
     */
    public abstract void removeObserver(IObserver<E> observer);

    /**
     * @return number of observers currently added to the Observable
     */
    public abstract int getObserverCount();

}
