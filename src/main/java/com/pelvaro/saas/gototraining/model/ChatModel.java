/*
 * Singleton store of the participant's chat permissions, the global chat setting, an unread flag
 * and the ordered message list. Both chattability values start at CAN_CHAT_TO_EVERYONE. Adding any
 * message, including the welcome message, sets the unread flag, and callers clear it through
 * setHasUnreadMessage.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IChatModel;

import java.util.ArrayList;

import javax.inject.Singleton;

@Singleton
public class ChatModel implements IChatModel {

    private Chattability chattability = Chattability.CAN_CHAT_TO_EVERYONE;
    private Chattability globalChatSetting = Chattability.CAN_CHAT_TO_EVERYONE;

    private boolean hasUnreadMessage;

    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();

    /**
     * @inheritDoc
     */
    @Override
    public Chattability getChattability() {

        return chattability;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setChattability(Chattability chattability) {

        this.chattability = chattability;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Chattability getGlobalChatSetting() {

        return globalChatSetting;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setGlobalChatSetting(Chattability globalChatSetting) {

        this.globalChatSetting = globalChatSetting;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasUnreadMessage() {

        return hasUnreadMessage;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setHasUnreadMessage(boolean hasUnreadMessage) {

        this.hasUnreadMessage = hasUnreadMessage;
    }

    @Override
    public synchronized ArrayList<ChatMessage> getMessages() {
        return chatMessages;
    }

    @Override
    public synchronized void addMessage(ChatMessage chatMessage) {
        chatMessages.add(chatMessage);
        hasUnreadMessage = true;
    }

    @Override
    public void setWelcomeMessage(ChatMessage welcomeMessage) {
        // Inserts at index 0 so the welcome message comes before any messages already stored; each
        // call inserts another entry.
        this.chatMessages.add(0, welcomeMessage);
        hasUnreadMessage = true;
    }

    // Whom the participant is allowed to chat with
    public enum Chattability {
        CAN_CHAT_TO_EVERYONE,
        CAN_CHAT_TO_ORGANIZERS_ONLY,
        CAN_NOT_CHAT
    }
}
