/*
 * Contract for resolving a meeting ID from a user ID asynchronously.
 */
package com.pelvaro.commoncomponents.utils.join;

import com.pelvaro.commoncomponents.utils.IPromise;

public interface IMeetingIdFinder {
    IPromise<String> findMeetingId(String userID);
}
