package com.pelvaro.commoncomponents.api;

public interface IRaiseHand extends IEventSubscriber {

    public static final String canRaiseHand = "canRaiseHand";
    /**
     * The string is receiveToggleHand, not the constant's name, so always subscribe through the
     * constant.
     */
    public static final String receiveRaiseHand = "receiveToggleHand";

    /**
     * Toggle my raise hand status
     *
     * @param raise
     */
    public void raiseHand(boolean raise);

    /**
     * Sets whether raising hands is allowed
     *
     * @param canRaise
     */
    public void setCanRaiseHand(boolean canRaise);

}
