/*
 * Holds one chat message and converts it to and from the ECContainer form that travels over the
 * chat channels. fromECContainer parses and checks an incoming container and returns null for
 * anything unusable. toECContainer writes only the members that apply to the message's group and
 * fields. Optional fields are boxed so an unset value can be told apart, and their getters report
 * -1 when unset. The validation methods gate sending: group and private messages each add their
 * own rules on top of a shared check of text and sender.
 */
package com.pelvaro.commoncomponents.chat;

import com.pelvaro.commoncomponents.api.IChatMessage;
import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.utils.ECContainer;

public class ChatMessage implements IChatMessage {

    public static final String CHAT_MESSAGE = "CHAT_MESSAGE";
    public static final String CHAT_SENDTIME = "CHAT_SENDTIME";
    public static final String CHAT_AUTHOR = "CHAT_AUTHOR";
    public static final String CHAT_PRESENTERID = "CHAT_PRESENTERID";
    public static final String CHAT_RECIPIENTS = "CHAT_RECIPIENTS";
    public static final String CHAT_GROUP = "CHAT_GROUP";

    private String _text;
    private int _senderId;
    /**
     * Boxed so that null means no recipient, in which case CHAT_RECIPIENTS is left out of the
     * container.
     */
    private Integer _recipientId;
    private int _presenterId;
    private Group _recipientGroup;
    /**
     * Null when no send time was set or received, so toECContainer leaves out CHAT_SENDTIME.
     */
    private Long _sentTime;

    /**
     * Returns null when CHAT_MESSAGE is not a non-empty string, when CHAT_AUTHOR is not a
     * non-negative int, or when any read throws. CHAT_SENDTIME and CHAT_GROUP are optional and are
     * read only when present with type long and int.
     */
    public static ChatMessage fromECContainer(ECContainer value) {
        ChatMessage message = new ChatMessage();
        try {
            if (!"string".equals(value.getMemberType(CHAT_MESSAGE))) {
                Log.error("Container does not contain CHAT_MESSAGE");
                return null;
            }
            if (!"int".equals(value.getMemberType(CHAT_AUTHOR))) {
                Log.error("Container does not contain CHAT_AUTHOR");
                return null;
            }

            String text = value.getString(CHAT_MESSAGE);
            if (text == null || text.isEmpty()) {
                Log.error("Container has a null or empty CHAT_MESSAGE");
                return null;
            } else {
                message.setText(text);
            }
            if ("long".equals(value.getMemberType(CHAT_SENDTIME))) {
                message.setSentTime(value.getInt64(CHAT_SENDTIME));
            }
            int senderId = value.getInt(CHAT_AUTHOR);
            if (senderId < 0) {
                Log.error("Container has a negative sender Id");
                return null;
            } else {
                message.setSenderId(senderId);
            }

            if ("int".equals(value.getMemberType(CHAT_GROUP))) {
                int recipientGroup = value.getInt(CHAT_GROUP);
                // The numeric group id is turned back into a Group; ChatManager later overwrites
                // it with the channel-derived group or Private.
                message.setRecipientGroup(Group.fromGroupValue(recipientGroup));
            }
        } catch (Exception e) {
            Log.error("Exception in creating a ChatMessage object from ECContainer");
            return null;
        }
        return message;
    }

    public ECContainer toECContainer() {
        ECContainer container = new ECContainer();

        // Group and recipient decide the optional members: e.g. a Presenter message gets
        // CHAT_GROUP and CHAT_PRESENTERID, while a Private message to participant 7 gets no
        // CHAT_GROUP and CHAT_RECIPIENTS holding [7].
        container.setInt(CHAT_AUTHOR, _senderId);
        if (_sentTime != null) {
            container.setInt64(CHAT_SENDTIME, _sentTime);
        }
        container.setString(CHAT_MESSAGE, _text);
        // For private chat, we send only recipient list
        if (_recipientGroup != null && _recipientGroup != Group.Private) {
            container.setInt(CHAT_GROUP, _recipientGroup.getGroupId());
        }
        if (_recipientGroup == Group.Presenter) {
            container.setInt(CHAT_PRESENTERID, _presenterId);
        }
        if (_recipientId != null) {
            int[] recipientIds = { _recipientId };
            container.setIntegerList(CHAT_RECIPIENTS, recipientIds);
        }
        return container;
    }

    @Override
    public String getText() {
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }

    @Override
    public int getSenderId() {
        return _senderId;
    }

    public void setSenderId(int senderId) {
        this._senderId = senderId;
    }

    /**
     * 
     * @return MachinId for private chat. Can be -1
     */
    public int getRecipientId() {
        // An unset recipient reads as -1, which isValidPrivateMessage rejects.
        return this._recipientId != null ? this._recipientId : -1;
    }

    public void setRecipientId(int recipientId) {
        this._recipientId = recipientId;
    }

    @Override
    public Group getRecipientGroup() {
        return _recipientGroup;
    }

    public void setRecipientGroup(Group recipientGroup) {
        this._recipientGroup = recipientGroup;
    }

    @Override
    public long getSentTime() {
        // -1 means no send time, as for a message parsed from a container without CHAT_SENDTIME.
        return _sentTime != null ? _sentTime : -1;
    }

    public void setSentTime(long sentTime) {
        this._sentTime = sentTime;
    }

    public void setPresenterId(int id) {
        this._presenterId = id;
    }

    /**
     * Shared checks for outgoing messages: the text must be non-empty and the sender id
     * non-negative, and each failure is logged.
     */
    private boolean isValid() {
        boolean result = false;
        if (_text == null || _text.isEmpty()) {
            Log.error("Invalid chat message, should not be null or empty");
        } else if (_senderId < 0) {
            Log.error("SenderId should not be negative");
        } else {
            result = true;
        }
        return result;
    }

    public boolean isValidGroupMessage() {
        boolean result;
        // A null group passes this check and is judged on text and sender only.
        if (_recipientGroup == Group.Private) {
            Log.error("Recipient group can not be private for group message");
            result = false;
        } else {
            result = isValid();
        }
        return result;
    }

    public boolean isValidPrivateMessage() {
        boolean result = false;
        // The group must be Private and the recipient id set and non-negative before the shared
        // checks run.
        if (_recipientGroup != Group.Private) {
            Log.error("Recipient group should be private for a private message");
        } else if (getRecipientId() < 0) {
            Log.error("RecipientId should not be negative for private messages");
        } else {
            result = isValid();
        }
        return result;
    }

}
