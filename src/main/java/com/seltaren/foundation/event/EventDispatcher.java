/*
 * Keeps an ordered Vector of distinct listeners for each event type string, in a Hashtable; add
 * and remove calls edit those lists, and dispatch hands an event to every listener registered
 * under its type, in registration order.
 */
package com.seltaren.foundation.event;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The concrete class that implements the EventDispatcher interface.
 * 
 */
public class EventDispatcher implements IEventDispatcher {

	/**
	 * Default constructor.
	 */
	public EventDispatcher() {
		_listeners = new Hashtable();
	}
	
	/**
	 * @see IEventDispatcher#addEventListener
	 */
	public boolean addEventListener(String type, IEventListener listener) {
		boolean added = false;
		
		if (listener != null) {
			Vector eventListeners = (Vector)_listeners.get(type);
			if (eventListeners == null) {
				eventListeners = new Vector();
				_listeners.put(type, eventListeners);
			}
			
			boolean found = eventListeners.contains(listener);
			if (!found) {
				eventListeners.addElement(listener);
			}	
			// Returns false both for a null listener and for one already registered under this
			// type, since equal listeners are skipped.
			added = !found;	
		}
		
		return added;
	}

	/**
	 * @see IEventDispatcher#removeEventListener(String)
	 */
	public boolean removeEventListener(String type) {
		return _listeners.remove(type) != null;
	}

	/**
	 * @see IEventDispatcher#removeEventListener(String,IEventListener)
	 */
	public boolean removeEventListener(String type, IEventListener listener) {
		boolean removed;
		
		Vector eventListeners = (Vector)_listeners.get(type);
		if (eventListeners == null) {
			removed = false;
		} else {
			removed = eventListeners.removeElement(listener);
			// Emptied lists are dropped, so hasEventListener, which only checks for a map entry,
			// reports false once the last listener goes.
			if (eventListeners.size() == 0) {
				_listeners.remove(type);
			}
		}
		
		return removed;
	}

	/**
	 * @see IEventDispatcher#hasEventListener
	 */
	public boolean hasEventListener(String type) {
		 return _listeners.get(type) != null;
	}
	
	/**
	 * dispatch an event and broadcast
	 * 
	 * @param evt the Event to be broadcast from the Object
	 */
	public void dispatch(Event evt) {
		Vector eventListeners = (Vector)_listeners.get(evt.type);
		if (eventListeners != null) {
			// Iterating over a copy lets a handler add or remove listeners without shifting
			// indexes in this loop; such changes apply from the next dispatch.
			eventListeners = (Vector)eventListeners.clone();
			for (int i = 0; i < eventListeners.size(); i++) {
				IEventListener listener = (IEventListener)eventListeners.elementAt(i);
				listener.handleEvent(evt);
			}
		}
	}
	
	private Hashtable _listeners;
}
