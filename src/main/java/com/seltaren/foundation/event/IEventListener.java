package com.seltaren.foundation.event;

/**
 * The IEventListener interface token for all implementations 
 * of callback functions in event oriented programming.
 * 
 */
public interface IEventListener {

	/**
	 * The listener has an event to pass back to the caller 
	 * and the handle for that event
	 * 
	 * @param evt the Event description itself
	 */
	void handleEvent(Event evt);
}
