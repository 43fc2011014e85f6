/*
 * Screen viewing API that reports whether viewing is on and hands out the TensileImageView for
 * display. It adds caller-keyed subscribe and unsubscribe alongside the inherited on/off.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

public interface IScreenViewing extends IEventSubscriber {

    public static final String started = "started";
    public static final String stopped = "stopped";
    public static final String screenImageUpdated = "screenImageUpdated";
    public static final String errorOccurred = "errorOccurred";

    public boolean isScreenViewingOn();

    public TensileImageView getView();

    /**
     * The caller object is the key that unsubscribe later uses to remove that caller's runnable.
     */
    public void subscribe(Object caller, EventEmitter.Runnable runnable);

    public void unsubscribe(Object caller);
}
