/*
 * Base for chat entries, holding the text, group, time and an optional sender name with no
 * setters. Equality compares these four fields and accepts messages of any subclass.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.api.IChatMessage;

/**
 * A ChatMessage contains the message text, its group, time and sender name
 */

public abstract class ChatMessage {

    private String message;
    private IChatMessage.Group group;
    private long time;
    private String senderName;

    public ChatMessage(String message, IChatMessage.Group group, long time, String senderName) {
        this.message = message;
        this.group = group;
        this.time = time;
        this.senderName = senderName;
    }

    /**
     * Leaves senderName null, so getSenderName returns null for messages built this way.
     */
    public ChatMessage(String message, IChatMessage.Group group, long time) {
        this.message = message;
        this.group = group;
        this.time = time;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the group
     */
    public IChatMessage.Group getGroup() {
        return group;
    }

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @return the senderName
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Requires the same group reference and an equal time, and compares the message and sender
     * name with equals.
     */
    @Override
    public boolean equals(Object otherObj) {
        boolean isequal = false;

        if (otherObj != null) {
            if (otherObj instanceof ChatMessage) {
                ChatMessage otherMsg = (ChatMessage) otherObj;

                isequal = ((message == null ? true : message.equals(otherMsg.getMessage()))
                        && (senderName == null ? true : senderName.equals(otherMsg.getSenderName()))
                        && (group == otherMsg.getGroup())
                        && (time == otherMsg.getTime()));
            }
        }

        return isequal;
    }
}
