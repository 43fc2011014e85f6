/*
 * Sends group and private chat messages through a ChatManager and turns its false results into
 * ApiException. It shares the manager's emitter for chat events.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.chat.ChatManager;

public class Chat extends EventSubscriber implements IChat {

    private ChatManager _chatManager;

    public Chat(ChatManager chatManager) {
        _chatManager = chatManager;
        _emitter = _chatManager._emitter;
        // Channels are started once per wrapper construction, after the emitter is shared.
        _chatManager.startChannels();
    }

    @Override
    public void sendToGroup(String message, IChatMessage.Group recipientGroup) throws ApiException {
        // A false return is the only failure signal. It becomes a generic "Invalid parameters"
        // exception whose code stays 0.
        if(!_chatManager.sendToGroup(message, recipientGroup)) {
            throw new ApiException("Invalid parameters");
        }
    }

    @Override
    public void sendPrivate(String message, int recipientId) throws ApiException {
        if(!_chatManager.sendToPrivate(message, recipientId)) {
            throw new ApiException("Invalid parameters");
        }
    }

    @Override
    public void publishAttendeesCanChat(boolean canChat) {
        _chatManager.publishAttendeesCanChat(canChat);
    }
}
