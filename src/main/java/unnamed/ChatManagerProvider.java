package unnamed;

import com.google.inject.Provider;

/**
 * The session's one chat.
 */
public class ChatManagerProvider implements Provider<ChatManager> {

    private static final ChatManager CHAT = new ChatManager();

    public static ChatManager getChatManager() {
        return CHAT;
    }

    @Override
    public ChatManager get() {
        return CHAT;
    }
}
