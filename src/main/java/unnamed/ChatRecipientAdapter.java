package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Lists who a chat message can go to.
 */
public class ChatRecipientAdapter extends android.widget.ArrayAdapter<ChatRecipient> {

    public ChatRecipientAdapter(Context context, int textViewResourceId, List<ChatRecipient> recipients) {
        super(context, android.R.layout.simple_list_item_1, textViewResourceId, recipients);
    }

    public String getDisplayName(ChatRecipient recipient) {
        return recipient == null ? "" : recipient.toString();
    }
}
