/*
 * A chat message from someone else, carrying the sender's name along with the text, group and
 * time.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IChatMessage;

public class ReceivedChatMessage extends ChatMessage {
  public ReceivedChatMessage(String message, IChatMessage.Group group, long messageTimeMillis, String senderName) {
    super(message, group, messageTimeMillis, senderName);
  }
}
