/*
 * Shows Q&A entries, optionally mixed with a welcome message, in a RecyclerView. Items are stored
 * as plain Objects: WelcomeChatMessage entries get a welcome row, and every other item is cast to
 * IQAndAMessage and classed as answered or unanswered by whether its answer text is null. Answered
 * rows look up the answerer's name through the participant model to build initials and a public or
 * private header with a matching background color. The list is held by reference, so the caller's
 * changes appear here and the caller must notify the adapter.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.WelcomeChatMessage;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.ui.util.NameUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;

import java.util.List;

/**
 * Recycler view adapter for Q&A messages.
 */
public class QAndAMessageAdapter extends
		RecyclerView.Adapter<QAndAMessageAdapter.QAndAViewHolder> {

	/**
	 * View type codes from getItemViewType, switched on in onCreateViewHolder.
	 */
	private static final int TYPE_WELCOME = 0;
	private static final int TYPE_UNANSWERED = 1;
	private static final int TYPE_ANSWERED = 2;

	private final Context context;
	private LayoutInflater inflater;
	private IParticipantModel participantModel;

	/**
	 * Not copied; any element that is neither a WelcomeChatMessage nor an IQAndAMessage causes
	 * ClassCastException in getItemViewType and onBindViewHolder.
	 */
	private List<Object> messages;

	private String publicAnswerHeader;
	private String privateAnswerHeader;
	private int publicAnswerBackgroundColor;
	private int privateAnswerBackgroundColor;
	private String answerPrefix;
	private String questionPrefix;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param participantModel
	 * @param qAndAMessages
	 *            List of messages
	 */
	public QAndAMessageAdapter(Context context,
			IParticipantModel participantModel, List<Object> qAndAMessages) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.participantModel = participantModel;
		this.messages = qAndAMessages;

		// Prefixes are prepended to question and answer text; the two headers are format strings
		// that receive the answerer's name.
		questionPrefix = context.getString(R.string.qanda_question_pefix);
		answerPrefix = context.getString(R.string.qanda_answer_pefix);
		privateAnswerHeader = context
				.getString(R.string.qanda_private_answer_header);
		publicAnswerHeader = context
				.getString(R.string.qanda_public_answer_header);
		privateAnswerBackgroundColor = context.getResources().getColor(
				R.color.qanda_private_answer_background);
		publicAnswerBackgroundColor = context.getResources().getColor(
				R.color.qanda_public_answer_background);
	}

	@Override
	public QAndAViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		QAndAViewHolder viewHolder;
		View view;
		switch (viewType) {
		case TYPE_UNANSWERED:
			view = inflater.inflate(R.layout.qanda_adapter_unanswered_question,
					viewGroup, false);
			viewHolder = new UnansweredQAndAViewHolder(view);
			break;
		case TYPE_ANSWERED:
			view = inflater.inflate(R.layout.qanda_adapter_answered_question,
					viewGroup, false);
			viewHolder = new AnsweredQAndAViewHolder(view);
			break;
		case TYPE_WELCOME:
			view = inflater.inflate(R.layout.qanda_adapter_welcome_message,
					viewGroup, false);
			viewHolder = new WelcomeMessageViewHolder(view);
			break;
		default:
			// Unreachable with the codes getItemViewType returns; guards against any other code.
			throw new IllegalArgumentException("Invalid view type");
		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		Object message = messages.get(position);

		if (message instanceof WelcomeChatMessage) {
			return TYPE_WELCOME;
		} else {
			// Only a null answer counts as unanswered; an empty answer string still gets the
			// answered layout.
			return ((IQAndAMessage) message).getAnswerText() == null 
					? TYPE_UNANSWERED : TYPE_ANSWERED;
		}
	}

	@Override
	public void onBindViewHolder(QAndAViewHolder viewHolder, int position) {
		Object message = messages.get(position);

		if (message instanceof WelcomeChatMessage) {
			WelcomeChatMessage welcomeMessage = (WelcomeChatMessage) message;
			// The welcome row shows no time and its text has no question prefix.
			viewHolder.timestampTextView.setText("");
			viewHolder.questionTextView.setText(welcomeMessage.getMessage());
		} else {
			IQAndAMessage qAndAMessage = ((IQAndAMessage) message);
			viewHolder.timestampTextView
					.setText(TimeUtils
							.millisecondsToFormattedTimeString(qAndAMessage.getTimeStamp(),
									context));
			viewHolder.questionTextView.setText(questionPrefix
					+ qAndAMessage.getQuestionText());

			if (viewHolder instanceof AnsweredQAndAViewHolder) {
				// The answerer id must be known to the participant model, because getName is
				// called directly on the lookup's result.
				String answererName = participantModel
						.getParticipantDataById(qAndAMessage.getAnswererId())
						.getName();
				String initials = NameUtils.getInitials(answererName);
				// Empty initials show the empty-profile drawable instead of text.
				if (TextUtils.isEmpty(initials)) {
					((AnsweredQAndAViewHolder) viewHolder).initialsTextView
							.setBackgroundResource(R.drawable.ic_profile_empty);
				} else {
					((AnsweredQAndAViewHolder) viewHolder).initialsTextView
							.setText(initials);
				}

				// String.format puts answererName at the header's format specifier; public and
				// private answers differ only in header text and background color.
				if (qAndAMessage.isPublicAnswer()) {
					((AnsweredQAndAViewHolder) viewHolder).headerTextView
							.setText(String.format(publicAnswerHeader,
									answererName));
					((AnsweredQAndAViewHolder) viewHolder).backgroundLayout
							.setBackgroundColor(publicAnswerBackgroundColor);
				} else {
					((AnsweredQAndAViewHolder) viewHolder).headerTextView
							.setText(String.format(privateAnswerHeader,
									answererName));
					((AnsweredQAndAViewHolder) viewHolder).backgroundLayout
							.setBackgroundColor(privateAnswerBackgroundColor);
				}
				((AnsweredQAndAViewHolder) viewHolder).answerTextView
						.setText(answerPrefix + qAndAMessage.getAnswerText());
			}
		}
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	/**
	 * View holder for display of questions and answers.
	 * 
	 */
	protected class QAndAViewHolder extends RecyclerView.ViewHolder {

		TextView timestampTextView;
		TextView questionTextView;

		public QAndAViewHolder(View itemView) {
			super(itemView);
			timestampTextView = (TextView) itemView
					.findViewById((R.id.qanda_timestamp));
			questionTextView = (TextView) itemView
					.findViewById(R.id.qanda_question_text);
		}
	}

	/**
	 * Adds no fields; exists so the unanswered layout has its own holder type.
	 */
	private class UnansweredQAndAViewHolder extends QAndAViewHolder {

		public UnansweredQAndAViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class AnsweredQAndAViewHolder extends QAndAViewHolder {

		LinearLayout backgroundLayout;
		TextView headerTextView;
		TextView initialsTextView;
		TextView answerTextView;

		public AnsweredQAndAViewHolder(View itemView) {
			super(itemView);
			backgroundLayout = (LinearLayout) itemView
					.findViewById((R.id.qanda_background_layout));
			headerTextView = (TextView) itemView
					.findViewById(R.id.qanda_header);
			initialsTextView = (TextView) itemView
					.findViewById(R.id.qanda_initials);
			answerTextView = (TextView) itemView
					.findViewById(R.id.qanda_answer_text);
		}
	}

	/**
	 * Adds no fields; the welcome layout only needs the timestamp and question views.
	 */
	private class WelcomeMessageViewHolder extends QAndAViewHolder {

		public WelcomeMessageViewHolder(View itemView) {
			super(itemView);
		}
	}
}
