package com.seltaren.foundation.event;

/**
 * Base class of the events an {@link IEventDispatcher} hands to its listeners.
 */
public class Event {

	/**
	 * The type of the event, under which listeners are registered.
	 */
	public final String type;

	/**
	 * @param type the type of the event
	 */
	public Event(String type) {
		this.type = type;
	}

	public String toString() {
		return getClass().getName() + "[" + type + "]";
	}
}
