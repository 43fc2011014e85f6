package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;

/**
 * <p> This interface defines the set of valid operations that can be performed on a message
 * channel.</p>
 */
public interface IMessageChannel  {

    void on(String event, EventEmitter.Runnable runnable);
    /**
     * Unlike IEventSubscriber, removal here is keyed by the runnable rather than by a caller
     * object.
     */
    void off(String event, EventEmitter.Runnable runnable);
}
