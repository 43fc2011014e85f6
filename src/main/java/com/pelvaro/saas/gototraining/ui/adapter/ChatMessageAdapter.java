/*
 * Feeds a RecyclerView with chat messages, choosing one of three row layouts from the runtime
 * class of each message. getItemViewType maps SentChatMessage, ReceivedChatMessage and
 * WelcomeChatMessage to integer codes, onCreateViewHolder turns a code into an inflated layout and
 * matching holder, and onBindViewHolder fills that holder, picking background color and label text
 * from the message's group. Colors and strings are resolved once in the constructor and reused on
 * every bind. The adapter works on its own copy of the list, so later additions must go through
 * addNewMessage or setWelcomeMessage, which also tell the view which position was inserted.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.ChatMessage;
import com.pelvaro.saas.gototraining.model.ReceivedChatMessage;
import com.pelvaro.saas.gototraining.model.SentChatMessage;
import com.pelvaro.saas.gototraining.model.WelcomeChatMessage;
import com.pelvaro.saas.gototraining.ui.util.NameUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view adapter for chat messages.
 */
public class ChatMessageAdapter extends
		RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
	 * need to be distinct from each other.
	 */
	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;
	private static final int TYPE_WELCOME = 2;

	/**
	 * Private copy of the caller's list; in this class only addNewMessage and setWelcomeMessage
	 * change it, and each notifies the view.
	 */
	private List<ChatMessage> chatMessages;

	private final Context context;
	private LayoutInflater inflater;

	/**
	 * Background colors resolved once so binding a row does not query resources each time.
	 */
	private int organizerOrPresenterGroupColor;
	private int everyoneGroupColor;
	private int privateGroupColor;

	/**
	 * The suffix is appended to the sender name of private received messages; the to-all and
	 * to-organizer strings fill the sent row's recipient label; the welcome name replaces the
	 * sender on the welcome row.
	 */
	private String sendToAllString;
	private String privateToMeSuffixString;
	private String sendToOrganizerString;
	private String welcomeMessageSenderName;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param chatMessageList
	 */
	public ChatMessageAdapter(Context context, List<ChatMessage> chatMessageList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Copying keeps later edits to the caller's list from changing the item count behind
		// RecyclerView's back.
		this.chatMessages = new ArrayList<ChatMessage>(chatMessageList);

		organizerOrPresenterGroupColor = context.getResources().getColor(
				R.color.chat_message_background_to_organizer);
		everyoneGroupColor = context.getResources().getColor(
				R.color.chat_message_background_to_all);
		privateGroupColor = context.getResources().getColor(
				R.color.chat_message_background_private);

		privateToMeSuffixString = context.getString(R.string.chat_to_me_suffix);
		sendToAllString = context.getString(R.string.chat_to_all_text);
		sendToOrganizerString = context
				.getString(R.string.chat_to_organizer_text);
		welcomeMessageSenderName = context
				.getString(R.string.welcome_message_sender_name);
	}

	@Override
	public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ChatViewHolder chatViewHolder;
		View view;
		// Welcome messages reuse the received-message layout but get their own holder so binding
		// can hide the initials; any unknown code falls through to the received case.
		switch (viewType) {
		case TYPE_SENT:
			view = inflater.inflate(R.layout.chat_adapter_sent_message,
					viewGroup, false);
			chatViewHolder = new ChatMessageAdapter.SentChatViewHolder(view);
			break;
		case TYPE_WELCOME:
			view = inflater.inflate(R.layout.chat_adapter_received_message,
					viewGroup, false);
			chatViewHolder = new ChatMessageAdapter.WelcomeMessageViewHolder(
					view);
			break;
		case TYPE_RECEIVED:
		default:
			view = inflater.inflate(R.layout.chat_adapter_received_message,
					viewGroup, false);
			chatViewHolder = new ChatMessageAdapter.ReceivedChatViewHolder(view);
			break;
		}
		return chatViewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		// Any ChatMessage that is none of the three subtypes throws IllegalArgumentException, so a
		// new message type must be added here and in onCreateViewHolder.
		if (chatMessages.get(position) instanceof SentChatMessage) {
			viewType = TYPE_SENT;
		} else if (chatMessages.get(position) instanceof ReceivedChatMessage) {
			viewType = TYPE_RECEIVED;
		} else if (chatMessages.get(position) instanceof WelcomeChatMessage) {
			viewType = TYPE_WELCOME;
		} else {
			throw new IllegalArgumentException();
		}
		return viewType;
	}

	@Override
	public void onBindViewHolder(ChatViewHolder viewHolder, int position) {
		// Content and time are set for every holder type because all three share these base
		// fields.
		final ChatMessage currentMessage = chatMessages.get(position);
		viewHolder.messageContentText.setText(currentMessage.getMessage());
		viewHolder.messageTimeText.setText(TimeUtils
				.millisecondsToFormattedTimeString(currentMessage.getTime(),
						context));

		if (viewHolder instanceof ReceivedChatViewHolder) {
			final String senderName = currentMessage.getSenderName();
			((ReceivedChatViewHolder) viewHolder).senderNameText
					.setText(senderName);

			// Initials that come back empty show the empty-profile drawable instead of text.
			String initials = NameUtils.getInitials(senderName);
			if (TextUtils.isEmpty(initials)) {
				((ReceivedChatViewHolder) viewHolder).initialsText
						.setBackgroundResource(R.drawable.ic_profile_empty);
			} else {
				((ReceivedChatViewHolder) viewHolder).initialsText
						.setText(initials);
			}
			// The group picks the background; for Private the suffix is appended after setText has
			// just replaced the name, so a recycled row never gets the suffix twice.
			switch (currentMessage.getGroup()) {
			case Organizers:
				viewHolder.messageLayout
						.setBackgroundColor(organizerOrPresenterGroupColor);
				break;
			case Everyone:
				viewHolder.messageLayout.setBackgroundColor(everyoneGroupColor);
				break;
			case Private:
				viewHolder.messageLayout.setBackgroundColor(privateGroupColor);
				((ReceivedChatViewHolder) viewHolder).senderNameText
						.append(privateToMeSuffixString);
				break;
			}
		} else if (viewHolder instanceof SentChatViewHolder) {
			// Sent rows label the audience; Private sets an empty label so a recycled row does not
			// keep a previous message's label.
			switch (currentMessage.getGroup()) {
			case Organizers:
				viewHolder.messageLayout
						.setBackgroundColor(organizerOrPresenterGroupColor);
				((SentChatViewHolder) viewHolder).sendToGroupText
						.setText(sendToOrganizerString);
				break;
			case Everyone:
				viewHolder.messageLayout.setBackgroundColor(everyoneGroupColor);
				((SentChatViewHolder) viewHolder).sendToGroupText
						.setText(sendToAllString);
				break;
			case Private:
				viewHolder.messageLayout.setBackgroundColor(privateGroupColor);
				((SentChatViewHolder) viewHolder).sendToGroupText.setText("");
				break;
			}
		} else if (viewHolder instanceof WelcomeMessageViewHolder) {
			((WelcomeMessageViewHolder) viewHolder).initialsText
					.setVisibility(View.GONE);
			((WelcomeMessageViewHolder) viewHolder).senderNameText
					.setText(welcomeMessageSenderName);
			// The welcome row always uses the everyone color with a fixed sender name and no
			// initials.
			viewHolder.messageLayout.setBackgroundColor(everyoneGroupColor);
		}
	}

	@Override
	public int getItemCount() {
		return chatMessages.size();
	}

	/**
	 * Add a new message to the message list.
	 * 
	 * @param chatMessage
	 *            The new chat message
	 */
	public void addNewMessage(ChatMessage chatMessage) {
		// Appends at the end; after the add the new item sits at size - 1, e.g. a list of 3 grows
		// to 4 and position 3 is reported.
		chatMessages.add(chatMessage);
		notifyItemInserted(chatMessages.size() - 1);
	}

	/**
	 * Set a welcome message to be the first message.
	 * 
	 * @param chatMessage
	 *            The welcome message
	 */
	public void setWelcomeMessage(ChatMessage chatMessage) {
		// Inserts at index 0 and shifts every existing row down one; each call adds another row at
		// the top, since nothing checks for an existing welcome message.
		chatMessages.add(0, chatMessage);
		notifyItemInserted(0);
	}

	/**
	 * View holder for chat messages.
	 * 
	 */
	protected abstract class ChatViewHolder extends RecyclerView.ViewHolder {

		protected FrameLayout messageBackground;
		protected LinearLayout messageLayout;
		protected TextView messageContentText;
		protected TextView messageTimeText;

		/**
		 * Looks up the views shared by both layouts, so the sent and received layouts must each
		 * contain these ids; findViewById returns null for a missing id.
		 */
		public ChatViewHolder(View itemView) {
			super(itemView);
			messageBackground = (FrameLayout) itemView
					.findViewById((R.id.message_background));
			messageLayout = (LinearLayout) itemView
					.findViewById((R.id.message_layout));
			messageTimeText = (TextView) itemView.findViewById(R.id.message_time);
			messageContentText = (TextView) itemView
					.findViewById(R.id.message_content);
		}
	}

	/**
	 * View holder for sent messages.
	 * 
	 */
	protected class SentChatViewHolder extends ChatViewHolder {

		/**
		 * Recipient label, filled from the message group on each bind.
		 */
		private TextView sendToGroupText;

		public SentChatViewHolder(View itemView) {
			super(itemView);
			sendToGroupText = (TextView) itemView.findViewById(R.id.send_to_group);
		}
	}

	/**
	 * View holder for received messages.
	 * 
	 */
	protected class ReceivedChatViewHolder extends ChatViewHolder {

		protected TextView initialsText;
		protected TextView senderNameText;

		public ReceivedChatViewHolder(View itemView) {
			super(itemView);
			initialsText = (TextView) itemView.findViewById(R.id.initials_text);
			senderNameText = (TextView) itemView.findViewById(R.id.sender_name);
		}
	}

	/**
	 * View holder for the welcome message.
	 * 
	 */
	protected class WelcomeMessageViewHolder extends ChatViewHolder {

		/**
		 * Same ids as the received holder because this holder is created over the received-message
		 * layout.
		 */
		protected TextView initialsText;
		protected TextView senderNameText;

		public WelcomeMessageViewHolder(View itemView) {
			super(itemView);
			initialsText = (TextView) itemView.findViewById(R.id.initials_text);
			senderNameText = (TextView) itemView.findViewById(R.id.sender_name);
		}
	}
}
