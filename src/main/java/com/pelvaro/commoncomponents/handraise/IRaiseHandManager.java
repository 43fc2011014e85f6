/*
 * Contract for a raise-hand component that also listens to shared settings, with hand toggling, a
 * global permission switch, an event emitter and teardown.
 */
package com.pelvaro.commoncomponents.handraise;

import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;

public interface IRaiseHandManager extends ISharedSettingsListener {
    void raiseHand(boolean handRaised);

    void setAllCanRaiseHand(boolean allCanRaiseHand);

    EventEmitter getEmitter();

    void dispose();
}
