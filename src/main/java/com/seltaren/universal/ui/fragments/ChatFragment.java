/*
 * Shows a chat panel with a message list, a text input, a send button and a recipient picker fed
 * by a RecipientManager. onViewCreated wires one ChatInteractionListener to the bar, recipient
 * label, input, send button and message list, and creates the adapters the first time. It also
 * registers the fragment for recipient-list and selection callbacks, which onDestroy removes.
 * Recipient updates are copied and applied to recipientAdapter on the UI thread, then
 * refreshRecipientView drops a selection that is no longer listed. Sending clears the input and
 * hands a ChatMessage to ChatManager on a new thread, and a context menu on messages offers reply
 * and copy.
 */
package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectView;

import unnamed.ChatManager;
import unnamed.ChatMessage;
import unnamed.ChatMessageAdapter;
import unnamed.ChatRecipient;
import unnamed.ChatRecipientAdapter;
import unnamed.ClipboardHelper;
import unnamed.DialogManager;
import unnamed.LogEntry;
import unnamed.RecipientManager;
import unnamed.RecipientManagerFactory;
import unnamed.SessionState;

@ContextSingleton
public class ChatFragment extends RoboFragment implements OnTouchListener, RecipientManager.SelectionListener,
	RecipientManager.RecipientListListener
{
	class ChatInteractionListener implements TextWatcher, OnClickListener, OnItemClickListener
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Send is enabled only for non-blank text with a recipient chosen; for example "  "
			// trims to empty and disables it.
			sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim())
				&& (selectedRecipient != null));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			//nothing to do before text has been changed...
		}

		@Override
		public void onClick(View view)
		{
			if (view.equals(sendButton))
			{
				// The text is read before clearing, and setText("") runs afterTextChanged, which
				// disables the button again; the message is sent untrimmed.
				final String msgText = chatInput.getText().toString();
				chatInput.setText("");
				sendChatMessage(selectedRecipient, msgText);
			}
			else if (view.equals(selectedRecipientView))
			{
				showRecipientDialog();
			}
			else if (view.equals(chatBar))
			{
				// clicks on the chat bar are consumed without any action
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The dialog list is matched by id because showRecipientDialog gives it its own
			// listener instance, while the message list is matched by reference.
			if (parent.getId() == R.id.recipientsList)
			{
				selectedRecipient = recipientAdapter.getItem(position);
				selectedRecipientView.setText(recipientAdapter.getDisplayName(selectedRecipient));
				DialogManager.getInstance().dismissDialog(recipientDialog);
				// A recipient was just set, so only the text decides whether sending is possible.
				sendButton.setEnabled(!TextUtils.isEmpty(chatInput.getText().toString().trim()));
			}
			else if (parent.equals(chatMessagesList))
			{
				// A tap on a message opens the same context menu that registerForContextMenu
				// provides for the list.
				getActivity().openContextMenu(view);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}

	@InjectView(R.id.ChatBar)
	private View chatBar;
	@InjectView(R.id.SelectedRecipient)
	private TextView selectedRecipientView;
	@InjectView(R.id.ChatInput)
	private EditText chatInput;
	@InjectView(R.id.SendChat)
	private Button sendButton;
	@InjectView(R.id.ChatMessagesList)
	private ListView chatMessagesList;
	@Inject
	private ChatManager chatManager;

	private RecipientManager participantManager;

	private ChatRecipientAdapter recipientAdapter;
	private ChatMessageAdapter messageAdapter;
	private ChatRecipient selectedRecipient;
	private static int replyLimit = 2;
	private Dialog recipientDialog;

	/**
	 * Serializes the copy-and-post step in onRecipientsChanged; the adapter update itself runs
	 * later on the UI thread, outside this lock.
	 */
	private final Object lock = new Object();

	/**
	 * Clears the selection when it is null or no longer in recipientAdapter (getPosition below
	 * zero) and shows the prompt; otherwise it only refreshes the label and leaves the button
	 * state alone.
	 */
	private void refreshRecipientView()
	{
		if ((selectedRecipient == null)
			|| (recipientAdapter.getPosition(selectedRecipient) < 0))
		{
			selectedRecipientView.setText("");
			selectedRecipientView.setHint(R.string.SelectRecipientPrompt);
			selectedRecipient = null;
			sendButton.setEnabled(false);
		}
		else
		{
			selectedRecipientView.setText(recipientAdapter.getDisplayName(selectedRecipient));
		}
	}

	/**
	 * Sends a chat message to a recipient on a background thread
	 * @param participant is the recipient of the message
	 * @param message is the message to send
	 */
	private void sendChatMessage(final ChatRecipient participant, final String message)
	{
		// The local participant id is read on the calling thread, before the worker starts.
		final int senderId = SessionState.getInstance().getLocalParticipantId();
		Thread sender = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final ChatMessage chatMsg = new ChatMessage();
				chatMsg.setSenderId(senderId);
				chatMsg.setText(message);
				chatMsg.setTimestamp(System.currentTimeMillis());
				chatMsg.setRecipientType(participant.getRecipientType());
				// A recipient without a participant gets no recipient id, so only its recipient
				// type addresses the message.
				if (participant.getParticipant() != null)
				{
					chatMsg.setRecipientId(participant.getParticipant().getId());
				}

				chatManager.sendMessage(chatMsg);
			}
		});
		sender.start();
	}

	private void showRecipientDialog()
	{
		// prepare the alert box
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());

		// set the list of recipients to display
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the AlertDialog hosts the view.
		View chatrecipientlist = inflater.inflate(R.layout.chatrecipientlist, null);
		ListView recipientsList = (ListView) chatrecipientlist.findViewById(R.id.recipientsList);
		recipientsList.setOnItemClickListener(new ChatInteractionListener());
		recipientsList.setAdapter(recipientAdapter);

		alertbox.setView(chatrecipientlist);

		// Kept in a field so onItemClick and onChatAvailabilityChanged can dismiss it later.
		recipientDialog = alertbox.create();
		recipientDialog.setTitle(R.string.SelectRecipientPrompt);

		DialogManager.getInstance().showDialog(recipientDialog, getActivity());
	}

	@Override
	public void onRecipientSelected(final ChatRecipient sel)
	{
		// Manager callbacks are moved onto the UI thread before views or the selection are
		// touched.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				selectedRecipient = sel;
				refreshRecipientView();
			}
		});
	}

	@Override
	public void onRecipientsChanged(final ArrayList<ChatRecipient> participants)
	{
		synchronized (lock)
		{
			// Copied so later changes to the caller's list cannot alter what the posted update
			// adds.
			final ArrayList<ChatRecipient> participantsCopy = new ArrayList<ChatRecipient>(participants);

			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The adapter is rebuilt in the manager's order, and the selection is checked
					// only after the new items are in place.
					recipientAdapter.clear();
					for (ChatRecipient participant : participantsCopy)
					{
						recipientAdapter.add(participant);
					}

					recipientAdapter.notifyDataSetChanged();
					refreshRecipientView();
				}
			});
		}
	}

	@Override
	public void onChatAvailabilityChanged(boolean show)
	{
		// Only hiding is handled: the recipient picker is dismissed when chat becomes unavailable.
		if (!show)
		{
			DialogManager.getInstance().dismissDialog(recipientDialog);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean ret = true;

		// Items outside the chat group are left to the default handling.
		if (item.getGroupId() != R.id.GroupChat)
		{
			ret = super.onContextItemSelected(item);
		}
		else
		{
			// Dismiss the menu.
			getActivity().closeContextMenu();

			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			// The menu position indexes messageAdapter, the adapter of the list the menu was
			// opened on.
			ChatMessage chatMsg = messageAdapter.getItem(info.position);

			if (chatMsg == null)
			{
				ret = super.onContextItemSelected(item);
			}
			else
			{
				switch (item.getItemId())
				{
					case R.id.ReplyChat:
					{
						// The manager's index is used on recipientAdapter, so this depends on both
						// holding recipients in the same order, as onRecipientsChanged fills it.
						int idx = participantManager.indexOfParticipant(chatMsg.getSenderId());
						// An unknown sender gives null, so refreshRecipientView shows the prompt
						// and disables sending.
						selectedRecipient = (idx < 0 ? null : recipientAdapter.getItem(idx));
						refreshRecipientView();
						chatInput.requestFocus();

						break;
					}
					case R.id.CopyChatText:
					{
						ClipboardHelper clipboard = new ClipboardHelper(getActivity());
						clipboard.copyText(getString(R.string.CopyChatText), chatMsg.getText());
						Toast copiedToast = Toast.makeText(getActivity(), R.string.ChatTextCopied, Toast.LENGTH_SHORT);
						copiedToast.show();

						break;
					}
					default:
					{
						ret = super.onContextItemSelected(item);
					}
				}
			}
		}

		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		if (view.equals(chatMessagesList))
		{
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

			ChatMessage chatMsg = messageAdapter.getItem(info.position);

			if (chatMsg == null)
			{
				// Logged only; no menu items are inflated, so the menu has no options.
				LogEntry.error("Chat Message - Selected Message doesn't exist in the List.");
			}
			else
			{
				menu.setHeaderTitle(getString(R.string.SelectOption));
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.chatmessage_options, menu);

				// hide reply if the message didn't come from an individual, or the sender
				//  is no longer among the recipients
				if ((chatMsg.getSenderId() == 0)
					|| (participantManager.indexOfParticipant(chatMsg.getSenderId()) < 0))
				{
					menu.findItem(R.id.ReplyChat).setVisible(false);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// The manager must be set here, since onViewCreated registers with it and reads its
		// recipients right after.
		participantManager = RecipientManagerFactory.getInstance();
		return inflater.inflate(R.layout.chatfragment, container, false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (messageAdapter != null)
		{
			messageAdapter.destroy();
			messageAdapter = null;
		}

		if (participantManager != null)
		{
			// The casts select the listener type each remove method takes.
			participantManager.removeRecipientListListener((RecipientManager.RecipientListListener) this);
			participantManager.removeSelectionListener((RecipientManager.SelectionListener) this);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Closes a menu that may still be open over the list being destroyed.
		getActivity().closeContextMenu();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so it does not stay up while the fragment is paused.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Consumes every touch event it receives.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// one listener handles clicks, text changes and item clicks
		ChatInteractionListener listener = new ChatInteractionListener();
		chatBar.setOnClickListener(listener);
		selectedRecipientView.setOnClickListener(listener);
		chatInput.addTextChangedListener(listener);
		sendButton.setOnClickListener(listener);

		// The adapters outlive the view, so they are made only on the first view creation and
		// reattached on later ones.
		if (messageAdapter == null)
		{
			messageAdapter = new ChatMessageAdapter(getActivity(), R.id.ChatMessageText);
		}

		chatMessagesList.setDivider(null);
		chatMessagesList.setDividerHeight(0);
		chatMessagesList.setAdapter(messageAdapter);
		chatMessagesList.setOnItemClickListener(listener);
		registerForContextMenu(chatMessagesList);

		if (recipientAdapter == null)
		{
			recipientAdapter = new ChatRecipientAdapter(getActivity(), android.R.id.text1, new ArrayList<ChatRecipient>());

			ArrayList<ChatRecipient> list = participantManager.getRecipients();
			if (!list.isEmpty())
			{
				// On first creation the manager's first recipient is preselected;
				// refreshRecipientView clears it if the adapter does not list it.
				selectedRecipient = list.get(0);
			}
		}

		participantManager.addRecipientListListener((RecipientManager.RecipientListListener) this);
		participantManager.addSelectionListener((RecipientManager.SelectionListener) this);

		if (isAdded())
		{
			// Applies the current recipient list at once instead of waiting for the next change
			// callback.
			onRecipientsChanged(participantManager.getRecipients());
		}
	}
}
