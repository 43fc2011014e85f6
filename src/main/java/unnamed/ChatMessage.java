package unnamed;

/**
 * One chat message: who sent it, to whom (a group or one participant), its text and time.
 */
public class ChatMessage {

    private int senderId;
    private int recipientId;
    private int recipientType;
    private String text;
    private long timestamp;

    public int getSenderId() { return senderId; }
    public void setSenderId(int senderId) { this.senderId = senderId; }
    public void setRecipientId(int recipientId) { this.recipientId = recipientId; }
    public void setRecipientType(int recipientType) { this.recipientType = recipientType; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return text;
    }
}
