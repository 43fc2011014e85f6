package unnamed;

/**
 * Whom a chat message goes to: a group (everyone, organizers, presenter, panelists) or one participant.
 */
public class ChatRecipient {

    public static final int TYPE_EVERYONE = 1;
    public static final int TYPE_ORGANIZERS = 2;
    public static final int TYPE_PARTICIPANT = 5;

    private final int recipientType;
    private final Participant participant;
    private final String name;

    public ChatRecipient(int recipientType, Participant participant, String name) {
        this.recipientType = recipientType;
        this.participant = participant;
        this.name = name;
    }

    public int getRecipientType() { return recipientType; }
    public Participant getParticipant() { return participant; }

    @Override
    public String toString() {
        return participant != null ? participant.getName() : name;
    }
}
