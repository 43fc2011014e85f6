/*
 * Sends hearts and reads this participant's heart count through a HeartsManager, sharing its
 * emitter so callers can listen for heart events.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.hearts.HeartsManager;

public class Hearts extends EventSubscriber implements IHearts {
    private HeartsManager _heartsManager;

    public Hearts(HeartsManager heartsManager) {
        _heartsManager = heartsManager;
        _emitter = _heartsManager._emitter;
    }

    @Override
    public void sendHeart() {
        _heartsManager.sendHeart();
    }

    @Override
    public int getMyHeartCount() {
        return _heartsManager.getMyHeartCount();
    }
}
