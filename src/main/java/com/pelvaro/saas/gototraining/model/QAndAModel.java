/*
 * Keeps the Q&A message list, mixing welcome messages and question-and-answer messages in arrival
 * order, with flags for whether the user may ask and whether unread messages exist. Each add sets
 * the unread flag, and only setMessagesRead clears it.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;

import java.util.ArrayList;
import java.util.Iterator;

public class QAndAModel implements IQAndAModel {

  private boolean canAskQuestions = true;
  private boolean unreadMessages = false;
  /**
   * Holds both WelcomeChatMessage and IQAndAMessage entries, hence the Object element type.
   */
  private ArrayList<Object> messages = new ArrayList<>();

  @Override
  public void setCanAskQuestions(boolean canAskQuestions) {
    this.canAskQuestions = canAskQuestions;
  }

  @Override
  public boolean canAskQuestions() {
    return canAskQuestions;
  }

  @Override
  public void setMessagesRead() {
    unreadMessages = false;
  }

  @Override
  public boolean hasUnreadMessages() {
    return unreadMessages;
  }

  @Override
  public void addWelcomeMessage(WelcomeChatMessage welcomeChatMessage) {
    messages.add(welcomeChatMessage);
    unreadMessages = true;
  }

  /**
   * An answered message removes earlier unanswered entries with the same Q&A id and is appended at
   * the end rather than put in their place. For example, an open question with id 42 followed by
   * its answer leaves only the answer, last in the list. Earlier answered entries with that id
   * stay.
   */
  @Override
  public void addQAndAMessage(IQAndAMessage newQAndAMessage) {

    if (newQAndAMessage.getAnswerText() != null) {
      // This message has an answer so check for a previous question item, if found, delete it
      Iterator<Object> messageIterator = messages.iterator();
      while (messageIterator.hasNext()) {
        Object message = messageIterator.next();

        if (message instanceof IQAndAMessage) {
          IQAndAMessage qAndAMessage = (IQAndAMessage) message;
          if (qAndAMessage.getQandAId().equals(newQAndAMessage.getQandAId())
            && (qAndAMessage.getAnswerText() == null)) {
            messageIterator.remove();
          }
        }
      }
    }

    messages.add(newQAndAMessage);
    unreadMessages = true;
  }

  @Override
  public ArrayList<Object> getMessages() {
    return messages;
  }
}
