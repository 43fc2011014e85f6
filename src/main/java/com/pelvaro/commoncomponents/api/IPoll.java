package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.poll.PollInfo;

public interface IPoll extends IEventSubscriber {

    /**
     * Share and hide, and opened and closed, are separate events. A listener for one half of a
     * pair usually needs the other.
     */
    public static final String pollResultsShare = "pollResultsShare";
    public static final String pollResultsHide = "pollResultsHide";
    public static final String pollOpened = "pollOpened";
    public static final String pollClosed = "pollClosed";

    /**
     * <p>
     * Answer a poll and submit the results.
     * </p>
     *
     * @param pollInfo The PollInfo containing answer for the poll
     * @return IPoll The message being submitted
     * @throws ApiException if pollQuestion has invalid format.
     */
    public IPoll submitPoll(PollInfo pollInfo) throws ApiException;
 }
