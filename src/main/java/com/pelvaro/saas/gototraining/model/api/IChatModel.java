/*
 * Contract for chat state: the message list, a global chat setting and a second chattability
 * value, both of type ChatModel.Chattability, an unread flag, and a welcome message set apart from
 * normal additions.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.model.ChatMessage;
import com.pelvaro.saas.gototraining.model.ChatModel;

import java.util.ArrayList;

public interface IChatModel {
    ArrayList<ChatMessage> getMessages();

    ChatModel.Chattability getGlobalChatSetting();

    void setGlobalChatSetting(ChatModel.Chattability globalChatSetting);

    ChatModel.Chattability getChattability();

    void setChattability(ChatModel.Chattability chattability);

    void addMessage(ChatMessage message);

    boolean hasUnreadMessage();

    void setHasUnreadMessage(boolean hasUnreadMessage);

    void setWelcomeMessage(ChatMessage welcomeMessage);
}
