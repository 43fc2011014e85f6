/*
 * Forwards hand-raise commands to an IRaiseHandManager and exposes the emitter that the manager
 * returns for hand-raise events.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.handraise.IRaiseHandManager;

public class RaiseHand extends EventSubscriber implements IRaiseHand {

	private IRaiseHandManager _raiseHandManager;
	
	public RaiseHand(IRaiseHandManager raiseHandManager) {
		this._raiseHandManager = raiseHandManager;
		this._emitter = _raiseHandManager.getEmitter();
	}

	@Override
	public void setCanRaiseHand(boolean canRaise) {
		// A single flag applies to every participant through the manager's `setAllCanRaiseHand`.
		_raiseHandManager.setAllCanRaiseHand(canRaise);
	}

	@Override
	public void raiseHand(boolean show) {
		_raiseHandManager.raiseHand(show);
	}

}
