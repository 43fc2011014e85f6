package unnamed;

import android.content.Context;


/**
 * Lists the conversation's messages and adds each new one as it comes.
 */
public class ChatMessageAdapter extends android.widget.ArrayAdapter<ChatMessage> implements ChatManager.MessageListener {

    private final ChatManager chatManager = ChatManagerProvider.getChatManager();

    public ChatMessageAdapter(Context context, int textViewResourceId) {
        super(context, com.pelvaro.saas.gotowebinar.R.layout.chat_message_item, textViewResourceId,
                ChatManagerProvider.getChatManager().readMessages());
        chatManager.addListener(this);
    }

    @Override
    public void onChatMessage(ChatMessage message) {
        add(message);
    }

    /** Stops following the conversation. */
    public void destroy() {
        chatManager.removeListener(this);
    }
}
