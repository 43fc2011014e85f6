package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;

/**
 * Subclasses must assign _emitter in their constructor. on and off are final and dereference it,
 * so a null emitter throws NullPointerException.
 */
public class EventSubscriber implements IEventSubscriber {

    protected EventEmitter _emitter;

    @Override
    public final void on(String name, EventEmitter.Runnable runnable) {
        _emitter.on(name, runnable);
    }

    @Override
    public final void on(String name, Object caller, EventEmitter.Runnable runnable) {
        _emitter.on(name, caller, runnable);
    }

    @Override
    public final void off(String name, Object caller) {
        _emitter.off(name, caller);
    }

    /**
     * Hook for subscribers that acquire resources when they start being used.
     */
    protected void setup() {
    }

    /**
     * Hook for subscribers that release those resources.
     */
    protected void dispose() {
    }
}
