package com.pelvaro.commoncomponents.utils.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing emitters.
 * You can configure different namespaces for event broadcast
 * Event is broadcasted to all emitters of a namespace
 */
public class EmitterManager {

    /** The instance of the emitterManager.*/
	private static final EmitterManager _instance = new EmitterManager();

    /**  Emitter cache <namespace, Emitters> .*/
    private final Map<String, Map<Object, EventEmitter>> _emitters =
            Collections.synchronizedMap(new HashMap<String, Map<Object, EventEmitter>>());

    /**
     * Constructor.
     */
    private EmitterManager() {
    }

    /**
     * Gets the emitter manager instance.
     * @return the emitter manager instance
     */
    public static EmitterManager getInstance() {
        // Created eagerly when the class loads, so every caller shares one manager.
        return _instance;
    }

    /**
     * Creates the emitter of a given namespace.
     * @param ns String namespace.
     */
    public void createEmitter(final String ns) {
        // An existing namespace and its emitters are left untouched.
        if (!_emitters.containsKey(ns)) {
           _emitters.put(ns, Collections.synchronizedMap(new HashMap<Object, EventEmitter>()));
        }
    }

    /**
     * Remove all elements of the given namespace.
     * @param ns String namespace.
     */
    public void disposeEmitter(final String ns) {
        if (_emitters.containsKey(ns)) {
            Map<Object, EventEmitter> events = _emitters.get(ns);
            // Emitters already handed out stay usable but no longer receive broadcasts of this
            // namespace.
            events.clear();
            _emitters.remove(ns);
        }
    }

    /**
     * Gets the emitter of an owner in a given namespace, creating it if needed.
     * @param ns String namespace.
     * @param owner the owner of the emitter.
     * @return the event emitter.
     */
    public EventEmitter getEmitter(final String ns, final Object owner) {
        // The owner is the map key, and HashMap accepts null keys, so this check is what keeps
        // null owners out.
        if (owner == null) {
            throw new IllegalArgumentException();
        }
        this.createEmitter(ns);
        Map<Object, EventEmitter> events = _emitters.get(ns);
        // Owners are compared with equals and hashCode, so equal owners share one emitter.
        if (!events.containsKey(owner)) {
            events.put(owner, new EventEmitter());
        }
        return _emitters.get(ns).get(owner);
    }

    /**
     * Release emitter from global instanced emitter wrapper.
     * @param ns String namespace.
     * @param owner the owner of the emitter.
     */
    public void releaseEmitter(final String ns, final Object owner) {
        if (owner == null) {
            throw new IllegalArgumentException();
        }
        // Releasing from an unknown namespace or an unknown owner does nothing.
        if (_emitters.containsKey(ns)) {
            _emitters.get(ns).remove(owner);
        }
    }

    /**
     * Broadcast Event.
     * @param ns String namespace.
     * @param name the event name.
     * @param args the event arguments.
     */
    public void broadcastEvent(final String ns, final String name, final Object ... args) {
        if (_emitters.containsKey(ns)) {
            Map<Object, EventEmitter> eventsNameSpace = _emitters.get(ns);
            // The synchronized wrapper locks each call but not iteration over values(), so the map
            // is locked for the whole loop. Adding or releasing owners of this namespace from
            // inside emitEvent would change the map being iterated.
            synchronized (eventsNameSpace) {
                for (EventEmitter e : eventsNameSpace.values()) {
                   e.emitEvent(name, args);
                }
            }
        }
    }
}
