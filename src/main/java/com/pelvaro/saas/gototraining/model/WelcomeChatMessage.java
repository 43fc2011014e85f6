package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IChatMessage;

/**
 * Data class for welcome chat messages
 *
 */
public class WelcomeChatMessage extends ChatMessage {
    /**
     * Creates a welcome chat message
     * @param message message text
     * @param group group associated with this message
     * @param timestamp timestamp of message
     */
    public WelcomeChatMessage(final String message, final IChatMessage.Group group, final long timestamp) {
        // Adds nothing to ChatMessage; the subclass type itself is what marks a welcome message.
        super(message, group, timestamp);
    }
}
