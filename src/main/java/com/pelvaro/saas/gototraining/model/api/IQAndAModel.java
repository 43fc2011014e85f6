/*
 * Contract for the Q&A panel: permission to ask, a message list typed as Object, adders for Q&A
 * and welcome messages, and unread tracking.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.saas.gototraining.model.WelcomeChatMessage;

import java.util.ArrayList;

public interface IQAndAModel {
    void setCanAskQuestions(boolean canAskQuestions);

    boolean canAskQuestions();

    ArrayList<Object> getMessages();

    void addQAndAMessage(IQAndAMessage message);

    boolean hasUnreadMessages();

    void addWelcomeMessage(WelcomeChatMessage welcomeMessage);

    void setMessagesRead();
}
