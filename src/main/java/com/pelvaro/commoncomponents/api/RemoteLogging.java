/*
 * Holds logging settings and a public emitter. It can only be created inside its package, and
 * `setRemoteLogging` returns the same instance for chaining.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;

import org.json.JSONObject;

public class RemoteLogging {
	
	
	private int _logFlushTimer = 60000;
	private int _logContext = 100;
	private int _logLevel = 30;
	
	public final EventEmitter emitter = new EventEmitter();
	
	RemoteLogging() {}
	
	public RemoteLogging setRemoteLogging(JSONObject remoteLog) {		
		return this;
	}
}
