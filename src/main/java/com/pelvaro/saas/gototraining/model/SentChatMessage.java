/*
 * A chat message this user sent, built without a sender name, unlike ReceivedChatMessage.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IChatMessage;

public class SentChatMessage extends ChatMessage {

  public SentChatMessage(String message, IChatMessage.Group group, long messageTimeMillis) {
    super(message, group, messageTimeMillis);
  }
}
