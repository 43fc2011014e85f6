package com.pelvaro.commoncomponents.api;

public interface IHandouts extends IEventSubscriber {
    /**
     * The value is the event key passed to on and off.
     */
    public static final String handoutsUpdated = "handoutsUpdated";

    /**
     * Checks if the session has handouts
     * @return true if session has handouts
     */
    public boolean areHandoutsAvailable();
}
