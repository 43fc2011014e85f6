/*
 * Lets callers follow screen image updates from ScreenViewingManager. The manager is initialized
 * before its emitter is taken. Each subscriber registers for "screenImageUpdated" events and asks
 * the manager to subscribe, and the manager is told to unsubscribe only after the last subscriber
 * leaves.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.screenviewing.ScreenViewingManager;
import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

public class ScreenViewing extends EventSubscriber implements IScreenViewing {
	
	public ScreenViewingManager _screenViewingManager;
		
	ScreenViewing(ScreenViewingManager screenViewingManager) {
		_screenViewingManager = screenViewingManager;
		_screenViewingManager.initialize();
		_emitter = screenViewingManager._emitter;
	}
	
	
	@Override
	public void subscribe(Object subscriber, EventEmitter.Runnable callback) {
		_emitter.on("screenImageUpdated", subscriber, callback);
		// The manager is asked to subscribe on every call, not only the first.
		_screenViewingManager.subscribe();
	}

	@Override
	public void unsubscribe(Object subscriber) {
		// Callbacks are removed by subscriber object, so every callback registered under that
		// object goes.
		_emitter.off("screenImageUpdated", subscriber);
		
		// A null listener list means no subscriber remains. Only then is the manager's
		// subscription released.
		if (_emitter.getListeners("screenImageUpdated") == null) {
			_screenViewingManager.unsubscribe();
		}
		
	}

	@Override
	public TensileImageView getView() {
		return _screenViewingManager.getView();
	}
	
	@Override
	public boolean isScreenViewingOn() {
		return _screenViewingManager.isScreenViewingOn();
	}

}
