package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.capabilities.CapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.ICapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.IMyCapabilities;

import java.util.concurrent.ConcurrentHashMap;

/**
 * publish can fail with ApiException, while the getters and setter here declare no exceptions.
 */
public interface ICapabilities extends IEventSubscriber {

    /**
     * Event key for on and off. Subscribe through the constant rather than a literal string.
     */
    String capabilitiesUpdated = "capabilitiesUpdated";

    /**
     * This will publish my capabilities
     *
     * @throws ApiException
     */
    void publish() throws ApiException;

    /**
     * This makes a copy of the internal capabilities data object that can be set as my capabilties
     * at any future time and published.
     *
     * @return IMyCapabilities
     */
    IMyCapabilities getMyCapabilities();

    /**
     * This sets your capabilities to the values specified in the IMyCapabilties passed in.
     */
    void setMyCapabilities(IMyCapabilities capabilities);

    /**
     * The return type is the concrete ConcurrentHashMap, so implementers cannot return any other
     * Map without changing this interface.
     */
    ConcurrentHashMap<Integer, CapabilitiesData> getAllCapabilities();

    /** Use caution to query the current local data for participants from the capabilities manager,
     *  using the resulting data without being set as a well known property. This interface is meant
     *  for subscription to the well known property or as a snapshot.
     *
     * @param participantId
     * @return ICapabilitiesData
     */
    ICapabilitiesData getCapabilitiesForParticipant(int participantId);
}
