/*
 * Bridges shared-settings messages into local event callbacks: the first `on` for a message name
 * registers one shared-settings listener, and that listener re-triggers every incoming setting on
 * a private emitter under the same name. `off` removes the local callback and drops the
 * shared-settings listener once no callbacks remain for that name.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class MessageChannel implements IMessageChannel {

	protected ISharedSettingsMgr _sharedSettingMgr;
	protected EventEmitter _emitter = new EventEmitter();
	
	public MessageChannel(ISharedSettingsMgr sharedSettingsMgr) {
		_sharedSettingMgr = sharedSettingsMgr;
	}

	@Override
	public void on(String messageName, EventEmitter.Runnable cb) {
		// A null listener list means this name has no subscribers yet. Only then is a
		// shared-settings listener added, so each name keeps one listener however many callbacks
		// join. If adding it fails, the error is logged and rethrown as a RuntimeException, and
		// `cb` is not registered.
		if (_emitter.getListeners(messageName) == null) {
			try {
				_sharedSettingMgr.addListener(messageName, new ISharedSettingsListener() {

					@Override
					public void handleSetting(String messageName, int pid, ECContainer contents) {
						// Per-participant settings pass both contents and pid to callbacks, while
						// global ones pass only contents.
						_emitter.trigger(messageName, contents, pid);						
					}
					
					@Override
					public void handleGlobalSetting(String messageName, ECContainer contents) {
						_emitter.trigger(messageName, contents);						
					}
				});
			} catch (Exception e) {
				Log.error("MessageChannel :: failed to add shared settings listener");
				throw new RuntimeException(e);
			}
		}
		_emitter.on(messageName, cb);
	}

	@Override
	public void off(String messageName, EventEmitter.Runnable cb) {
		_emitter.off(messageName, cb);				
		// The shared-settings listener is removed only after the last callback for this name is
		// gone.
		if (_emitter.getListeners(messageName) == null) {
			_sharedSettingMgr.removeListener(messageName);
		}
	}
	
	
}
