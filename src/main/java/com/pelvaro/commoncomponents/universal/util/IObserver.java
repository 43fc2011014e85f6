package com.pelvaro.commoncomponents.universal.util;

/**
 * defines a simple interface that must be implemented for objects that need to
 * observe other {@link IObservable} objects
 * 
 * @param <E> defines the parameter that will be passed along within
 *            {@link Observable#notifyObservers(Object)}
 */
public interface IObserver<E> {
    /** called when {@link Observable#notifyObservers} is called */
    public abstract void updateObserver(IObservable<E> observable, E value);
}
