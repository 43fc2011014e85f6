package com.seltaren.foundation.event;

/**
 * The IEventDispatcher interface registers and unregisters classes 
 * that implement IEventListener with event types.
 * 
 */
public interface IEventDispatcher {

	/**
	 * Register a listener class that implements IEventListener with 
	 * an event type
	 * 
	 * @param type  the value of event type register with listener, e.g. ON_EVENT
	 * @param listener a class that implements IEventListener
	 * 
	 * @return true if the listener was added successfully
	 */
	boolean addEventListener(String type, IEventListener listener);
	
	/**
	 * Returns true if listeners are registered for the event type
	 * 
	 * @param type the type of event
	 * 
	 * @return true if the type has a registered listener
	 */
	boolean hasEventListener(String type);
	
	/**
	 * Removes all registered listeners for an event type
	 * 
	 * @param type the type of event
	 * 
	 * @return true if one or more of the listeners used for the call back were found and removed successfully
	 *         false if the event listeners were not found
	 */
	boolean removeEventListener(String type);
	
	/**
	 * Removes one specific listener from the list of listeners 
	 * registered for an event type
	 * 
	 * @param type the type of event
	 * @param listener the listener to remove
	 * 
	 * @return true if the listener was found and removed successfully
	 *         false if the listener was not found
	 */
	boolean removeEventListener(String type, IEventListener listener);
}
