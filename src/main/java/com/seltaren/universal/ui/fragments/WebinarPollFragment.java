/*
 * Shows the current poll from the shared PollManager session as a list of answers, switching
 * between answering and viewing results according to the session state. PollController events are
 * posted to the UI thread, where bindPoll rebuilds the list adapter, updatePollState sets the
 * footer and updateSubmitEnabled gates the submit button, always in that order. The fragment
 * registers as a PollController listener once its view exists and unregisters when the view is
 * destroyed. Submitting marks the session answered before the answers are sent on a separate
 * thread.
 */
package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectView;

import unnamed.Poll;
import unnamed.PollAnswerAdapter;
import unnamed.PollController;
import unnamed.PollEvents;
import unnamed.PollManager;
import unnamed.PollResultAdapter;
import unnamed.PollSession;

@ContextSingleton
public class WebinarPollFragment extends RoboFragment implements OnClickListener, OnItemClickListener, PollEvents.Listener
{
	@InjectView(R.id.pollList)
	private ListView pollList;
	@InjectView(R.id.poll_question)
	private TextView questionView;
	@InjectView(R.id.ans_hint)
	private TextView hintView;
	@InjectView(R.id.poll_submit_button)
	private Button submitButton;
	@InjectView(R.id.poll_answered)
	private TextView answeredView;
	@InjectView(R.id.poll_footer)
	private LinearLayout footerLayout;

	/**
	 * Replaced on every bind and stays null until a poll has been bound.
	 */
	private ArrayAdapter answerAdapter;
	private PollSession pollState;
	private Poll currentPoll;

	private void bindPoll()
	{
		// If the session has no poll, nothing is rebound and the previous adapter and texts stay
		// on screen.
		currentPoll = pollState.getCurrentPoll();
		if(currentPoll != null)
		{
			questionView.setText(currentPoll.getQuestion());

			// The results branch leaves the list's choice mode as it was set by the last answering
			// bind.
			if(pollState.getState().equals(PollSession.State.ePollResult))
			{
				if(currentPoll.isMultipleChoice()) hintView.setText(R.string.Multiple_choice_result_hint);
				else hintView.setText(R.string.Single_choice_result_hint);
				answerAdapter = new PollResultAdapter(getActivity(), R.layout.poll_result, currentPoll.getAnswers());
			}
			else
			{
				if(currentPoll.isMultipleChoice())
				{
					pollList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					hintView.setText(R.string.Multi_choice_hint);
					answerAdapter = new PollAnswerAdapter(getActivity(), R.layout.multichoice_answers_item, R.id.answer_text, currentPoll.getAnswers());
				}
				else
				{
					pollList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					hintView.setText(R.string.Single_choice_hint);
					answerAdapter = new PollAnswerAdapter(getActivity(), R.layout.singlechoice_answers_item, R.id.answer_text, currentPoll.getAnswers());
				}
			}

			pollList.setAdapter(answerAdapter);
			answerAdapter.notifyDataSetChanged();
		}
	}

	private void updateSubmitEnabled()
	{
		// For example, a selected count of 0 disables the button and 1 or more enables it.
		submitButton.setEnabled(currentPoll.getSelectedAnswerCount() > 0);
	}

	private void updatePollState()
	{
		// Answered hides the button and shows the answered label, result hides the whole footer,
		// and any other state restores an enabled, visible button.
		if(pollState.getState().equals(PollSession.State.ePollAnswered))
		{
			submitButton.setVisibility(View.GONE);
			answeredView.setVisibility(View.VISIBLE);
			answerAdapter.notifyDataSetChanged();
			submitButton.setEnabled(false);
		}
		else if(pollState.getState().equals(PollSession.State.ePollResult))
		{
			footerLayout.setVisibility(View.GONE);
		}
		else
		{
			// The button is enabled here unconditionally, so callers run updateSubmitEnabled
			// afterwards to apply the selection rule.
			submitButton.setEnabled(true);
			submitButton.setVisibility(View.VISIBLE);
			answeredView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPollReceived()
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindPoll();
				updatePollState();
				updateSubmitEnabled();
			}
		});
	}

	@Override
	public void onPollClosed()
	{
	}

	@Override
	public void onPollResultsReceived()
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindPoll();
				updatePollState();
				updateSubmitEnabled();
			}
		});
	}

	@Override
	public void onPollReset()
	{
	}

	//region view callbacks
	@Override
	public void onClick(View v)
	{
		// The state changes first so the button is hidden at once, before the answers are sent.
		PollManager.getInstance().setState(PollSession.State.ePollAnswered);
		updatePollState();

		// submitAnswers runs on a new thread, so the click handler returns without waiting for it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PollController.getInstance().submitAnswers(currentPoll);
			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// pollState must be set here, because onViewCreated reads it straight away.
		pollState = PollManager.getInstance();

		View layout = inflater.inflate(R.layout.pollfragment, container, false);
		return layout;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Matches the addListener in onViewCreated, so poll events stop once the views are gone.
		PollController.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Copies the list's checked state for the clicked row into the poll, then rechecks whether
		// submit is allowed.
		currentPoll.setAnswerSelected(position, pollList.isItemChecked(position));
		updateSubmitEnabled();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		currentPoll = pollState.getCurrentPoll();
		if(currentPoll != null)
		{
			bindPoll();
			updatePollState();
			updateSubmitEnabled();
		}

		pollList.setOnItemClickListener(this);
		submitButton.setOnClickListener(this);

		// Registered last, after the views are bound and the click listeners are set.
		PollController.getInstance().addListener(this);
	}
	//endregion
}
