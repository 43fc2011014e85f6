/*
 * Contract for hearts: an enable flag, a total count updated with increments, and the user's own
 * count.
 */
package com.pelvaro.saas.gototraining.model.api;

public interface IHeartsModel {
    boolean isHeartsEnabled();

    void enableHearts(boolean enabled);

    void onHeartsReceived(int increment, int totalHeartCount);

    int getTotalHeartCount();

    int getMyHeartCount();

    void incrementMyHeartCount();
}
