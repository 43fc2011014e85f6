/*
 * Exposes caller renaming and caller events from UnidentifiedCallerManager. Session hands the same
 * manager to the audio connection setup, so both share its state.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;

public class UnidentifiedCaller extends EventSubscriber implements IUnidentifiedCaller {

	private UnidentifiedCallerManager _unidentifiedCallerManager;

	public UnidentifiedCaller(UnidentifiedCallerManager unidentifiedCallerManager) {
		this._unidentifiedCallerManager = unidentifiedCallerManager;
		this._emitter = _unidentifiedCallerManager._emitter;
	}

	@Override
	public void updateCallerName(int pstnConnectionId, String name) {
		// The caller is identified by its PSTN connection id, not by a participant id.
		_unidentifiedCallerManager.updateCallerName(pstnConnectionId, name);
	}


}
