/*
 * Contract for the current poll: a PollState of none, showing question or showing results, its
 * PollInfo, and whether it was answered.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.poll.PollInfo;

public interface IPollModel {
    enum PollState {
        NONE,
        SHOWING_QUESTION,
        SHOWING_RESULT
    }

    PollState getPollState();

    void showingQuestion(final PollInfo pollInfo);

    void showingResults(final PollInfo pollInfo);

    void clear();

    PollInfo getPollInfo();

    void setPollAnswered();

    boolean isPollAnswered();
}
