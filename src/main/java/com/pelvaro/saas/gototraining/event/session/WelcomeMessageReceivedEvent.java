package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.ChatMessage;

/**
 * Event fired when a welcome message is received from the chat model
 */
public class WelcomeMessageReceivedEvent {
    private ChatMessage chatMessage;

    /**
     * This is a separate type from ChatMessageReceivedEvent, so listeners can handle welcome
     * messages apart from chat.
     */
    public WelcomeMessageReceivedEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Returns the chat message associated with this event
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
