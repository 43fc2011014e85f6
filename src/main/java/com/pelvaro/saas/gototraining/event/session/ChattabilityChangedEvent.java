package com.pelvaro.saas.gototraining.event.session;

import com.pelvaro.saas.gototraining.model.ChatModel;

/**
 * Event fired when chat model changes our ability to chat
 */
public class ChattabilityChangedEvent {
    private ChatModel.Chattability chattability;

    /**
     * Only the new value is carried, so a listener that needs the old one must track it itself.
     */
    public ChattabilityChangedEvent(ChatModel.Chattability chattability) {
        this.chattability = chattability;
    }

    /**
     * Our new {@link ChatModel.Chattability}
     */
    public ChatModel.Chattability getChattability() {
        return chattability;
    }
}
