package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;

public interface IEventSubscriber {

    /**
     * Sets a new async listener to the given UIEvent
     *
     * @param name     The UIEvent to listen for
     * @param runnable The runnable to call in response to the given UIEvent
     */
    void on(String name, EventEmitter.Runnable runnable);

    /**
     * The caller object is the key that off uses to remove this registration.
     */
    void on(String name, Object caller, EventEmitter.Runnable runnable);

    void off(String name, Object caller);
}
