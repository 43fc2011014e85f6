package com.pelvaro.commoncomponents.utils.join;

import com.pelvaro.commoncomponents.utils.IPromise;

/**
 * Interface for finding a unique identifier for the meeting service.
 */
public interface IUIDFinder {
    /**
     * Gets an ID for this particular user/device
     * @return The identifier for this particular user/device
     */
    IPromise<String> getUniqueID();
}
