package com.pelvaro.commoncomponents.api;

public interface IUnidentifiedCaller extends IEventSubscriber {

    /**
     * This is the only event key for this interface. Pass the constant to on and off.
     */
    public static final String unidentifiedCallerUpdated = "unidentifiedCallerUpdated";

    /**
     * Update the name shown for an unidentified PSTN caller.
     *
     * @param callerId   ID of the PSTN caller.
     * @param callerName Name to set for the PSTN caller.
     */
    void updateCallerName(int callerId, String callerName);
}
