/*
 * Shows the Q&A message list for a training session and lets the participant send a question. Once
 * the base class reports the service bound, updateScreen builds the RecyclerView's layout manager,
 * scroll listener and adapter over the model's message list. Later sends and updates only notify
 * that adapter, so updateScreen has to run before them. New messages arrive through an Otto
 * @Subscribe handler, which either scrolls to the newest message or, if the user has scrolled up,
 * shows a new-answer notification. A ViewSwitcher swaps between the list and an empty-state child
 * based on the adapter's item count.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.QAndADelegate;
import com.pelvaro.saas.gototraining.event.session.QAndAMessageReceivedEvent;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;
import com.pelvaro.saas.gototraining.ui.adapter.QAndAMessageAdapter;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * UI Fragment for Q & A feature in training session
 */
public class QAndAFragment extends BaseSessionFeatureFragment implements View.OnClickListener {
    /**
     * ViewSwitcher child indices chosen in switchContentLayout: 0 for the message list, 1 for the
     * empty state.
     */
    private static final int INDEX_MESSAGES = 0;
    private static final int INDEX_NO_MESSAGES = 1;

    /**
     * Filled by QAndAFragment$$InjectAdapter.injectMembers together with the base class members.
     */
    @Inject
    IQAndAModel qAndAModel;
    @Inject
    QAndADelegate qAndADelegate;
    @Inject
    IParticipantModel participantModel;

    private RecyclerView messageRecyclerView;
    private EditText sendQuestionEditText;
    private ImageButton sendQuestionButton;
    private RelativeLayout newAnswerNotificationLayout;
    private TextView unreadAnswerText;
    private ViewSwitcher viewSwitcher;
    /**
     * Both are created in updateScreen and then read by the click, event and scroll handlers.
     */
    private QAndAMessageAdapter qAndAMessageAdapter;
    private LinearLayoutManager linearLayoutManager;

    public static QAndAFragment newInstance() {
        QAndAFragment fragment = new QAndAFragment();
        // Retained across configuration changes, so the injected models survive while onCreateView
        // rebuilds the views.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qanda, container, false);

        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.qanda_view_switcher);
        viewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        viewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);

        messageRecyclerView = (RecyclerView) view.findViewById(R.id.message_list);
        sendQuestionEditText = (EditText) view.findViewById(R.id.send_message_edit_text);

        sendQuestionButton = (ImageButton) view.findViewById(R.id.send_message_button);
        newAnswerNotificationLayout = (RelativeLayout) view.findViewById(R.id.new_message_notification_layout);
        unreadAnswerText = (TextView) view.findViewById(R.id.unread_message_text);
        TextView viewNewMessageText = (TextView) view.findViewById(R.id.view_new_message_text);

        // Starts disabled; EditTextWatcher enables it once the box holds non-blank text.
        sendQuestionButton.setEnabled(false);
        sendQuestionButton.setOnClickListener(this);
        viewNewMessageText.setOnClickListener(this);
        sendQuestionEditText.addTextChangedListener(new EditTextWatcher());

        return view;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        updateScreen();
    }

    /**
     * Handles clicks on the send button and on the new answer notification
     *
     * @param view The UI view that has been clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_message_button:
                // Sends the raw text; the button could only be enabled while the trimmed text was
                // non-empty.
                sendQuestion(sendQuestionEditText.getText().toString());
                break;
            case R.id.view_new_message_text:
                scrollToBottom();
                break;
            default:
                //do nothing by default
        }
    }

    @Subscribe
    public void onQAndAUpdated(QAndAMessageReceivedEvent event) {
        qAndAMessageAdapter.notifyDataSetChanged();
        switchContentLayout();
        // Compares the last visible row with the second-to-last item, the newest row before this
        // message. With 10 items and last visible index 7, which is below 8, the user was scrolled
        // up and sees the notification; at index 8 or 9 the list follows the new message.
        if (linearLayoutManager.findLastVisibleItemPosition() < qAndAMessageAdapter.getItemCount() - 2) {
            unreadAnswerText.setText(getString(R.string.new_chat_notification_text));
            newAnswerNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            scrollToBottom();
        }
    }

    /**
     * Updates Fragment's UI
     */
    private void updateScreen() {
        List<Object> messageList = qAndAModel.getMessages();

        // Stacking from the end keeps a short list anchored to the bottom, as in a chat.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Reaching the last item, for example index 9 of 10, counts as having seen the new
                // answers and hides the notification.
                if (linearLayoutManager.findLastVisibleItemPosition() == qAndAMessageAdapter.getItemCount() - 1) {
                    hideSnackbar();
                }
            }
        });
        // The adapter receives the model's list only here; later updates call notifyDataSetChanged
        // rather than fetching the list again.
        qAndAMessageAdapter = new QAndAMessageAdapter(getActivity(), participantModel, messageList);
        messageRecyclerView.setAdapter(qAndAMessageAdapter);
        scrollToBottom();
        switchContentLayout();
    }

    /**
     * Calls Q&ADelegate to ask new question and updates UI in response to it
     *
     * @param question The string version of Participant's question
     */
    private void sendQuestion(String question) {
        // After the delegate takes the question, the input is cleared, the button disabled and the
        // keyboard closed before the list is refreshed and scrolled.
        qAndADelegate.askQuestion(question);
        sendQuestionEditText.setText("");
        sendQuestionButton.setEnabled(false);
        hideKeyboard();
        qAndAMessageAdapter.notifyDataSetChanged();
        scrollToBottom();
        switchContentLayout();
    }

    private void switchContentLayout() {
        // The null check covers calls made before onCreateView has created the switcher.
        if (viewSwitcher != null) {
            viewSwitcher.setDisplayedChild(qAndAMessageAdapter.getItemCount() > 0 ? INDEX_MESSAGES : INDEX_NO_MESSAGES);
        }
    }

    /**
     * Hides the keyboard from screen
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passes a null token when nothing has focus, so getWindowToken is never called on a
            // missing view.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hide the new answer notification layout
     */
    private void hideSnackbar() {
        newAnswerNotificationLayout.setVisibility(View.GONE);
    }

    /**
     * Scrolls the message list to the latest message
     */
    private void scrollToBottom() {
        hideSnackbar();
        int itemCount = qAndAMessageAdapter.getItemCount();
        // With 5 items the list scrolls to index 4; with none it targets 0.
        messageRecyclerView.smoothScrollToPosition(itemCount == 0 ? 0 : (itemCount - 1));
    }

    private class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming means whitespace-only input, such as three spaces, gives length 0 and keeps
            // the send button disabled.
            int trimmedMessageLen = editable.toString().trim().length();
            sendQuestionButton.setEnabled(trimmedMessageLen > 0);
        }
    }
}
