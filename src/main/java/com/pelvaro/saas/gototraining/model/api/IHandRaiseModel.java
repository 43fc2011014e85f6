/*
 * Contract for whether the user's hand is raised and whether raising it is allowed.
 */
package com.pelvaro.saas.gototraining.model.api;

public interface IHandRaiseModel {
    boolean isHandRaised();

    void setHandRaised(boolean raised);

    boolean canRaiseHand();

    void setCanRaiseHand(boolean canRaiseHand);
}
