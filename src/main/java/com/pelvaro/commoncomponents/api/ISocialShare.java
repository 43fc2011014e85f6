package com.pelvaro.commoncomponents.api;

/**
 * Both setters return void and declare no exception, so the caller gets no status back from them.
 */
public interface ISocialShare extends IEventSubscriber {

    public static final String shareMessageUpdated = "shareMessageUpdated";
    public static final String shareAbilityToggled = "shareAbilityToggled";

    /**
     * Sets up access to ability to share
     *
     * @param canShare
     */
    public void setCanShare(boolean canShare);

    /**
     * Set share message
     *
     * @param message
     */
    public void setShareMessage(String message);
}
