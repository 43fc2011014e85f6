package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.ChatMessage;

/**
 * Event fired when a chat message is received from the chat model
 */
public class ChatMessageReceivedEvent {
    private ChatMessage chatMessage;

    /**
     * The message is stored as given. No null check is made here.
     */
    public ChatMessageReceivedEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Returns the chat message associated with this event
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
