package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;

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
}
