/*
 * Shows the current poll inside a sliding panel and lets an attendee answer it. updateViews uses
 * the injected poll model to pick one of four renderings: results, a read-only question for
 * non-attendees, a selectable question for attendees who have not answered, or an answered screen.
 * Each rendering rewrites the same question text, answer list and submit button, and flips the
 * ViewSwitcher between its content and answered children. Answer taps write the selection into the
 * model's PollInfo, and the submit button hands that PollInfo to PollDelegate. The host activity
 * must implement both ISlidingHost and OnPollActionListener, which receive the drag-view setup and
 * the expand/collapse requests from the toolbar.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.PollDelegate;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IPollModel;
import com.pelvaro.saas.gototraining.ui.api.ISlidingHost;
import com.pelvaro.saas.gototraining.ui.util.PollQuestionAdapter;
import com.pelvaro.saas.gototraining.ui.util.PollResultAdapter;
import com.pelvaro.saas.gototraining.ui.view.api.ISlidingView;

import javax.inject.Inject;

/**
 * Fragment embedded in sliding panel, describe current poll question
 * and statics
 * <p/>
 */
public class PollFragment extends BaseSessionFeatureFragment implements ISlidingView, View.OnClickListener {
    /**
     * Child indices of the ViewSwitcher: results and both question lists use child 0, while child
     * 1 is the screen shown once the attendee has answered.
     */
    private static final int INDEX_POLL_CONTENT = 0;
    private static final int INDEX_POLL_ANSWERED = 1;

    /**
     * Filled by PollFragment$$InjectAdapter.injectMembers along with the base class members; the
     * constructor leaves these fields null.
     */
    @Inject
    IParticipantModel participantModel;
    @Inject
    IPollModel pollModel;
    @Inject
    PollDelegate pollDelegate;

    /**
     * View references captured in onCreateView; they belong to the current view hierarchy and are
     * replaced whenever the view is recreated.
     */
    private ListView answersListView;
    private TextView questionTextView;
    private ViewSwitcher viewSwitcher;
    private Toolbar toolbar;
    private View actionView;
    private Button submitButton;
    /**
     * The attached activity, kept from onAttach so toolbar clicks can ask it to expand or collapse
     * the panel.
     */
    private OnPollActionListener pollActionListener;

    /**
     * Implemented by the host activity and called for both a toolbar tap and a tap on its
     * navigation icon.
     */
    public interface OnPollActionListener {
        public void onExpandToggleSelected();
    }

    public static PollFragment newInstance() {
        PollFragment pollFragment = new PollFragment();
        // Retained across configuration changes, so the injected fields outlive the views, which
        // onCreateView rebuilds each time, while onAttach reassigns the listener.
        pollFragment.setRetainInstance(true);
        return pollFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a ClassCastException naming both interfaces, which is also what lets the
        // ISlidingHost cast in onViewCreated go unchecked.
        if (!(activity instanceof ISlidingHost) || !(activity instanceof OnPollActionListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + ISlidingHost.class.getSimpleName()
                    + " and " + OnPollActionListener.class.getSimpleName());
        }
        pollActionListener =  (OnPollActionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll, container, false);

        answersListView = (ListView) view.findViewById(R.id.poll_list_view);
        questionTextView = (TextView) view.findViewById(R.id.poll_question);

        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.poll_fragment_view_switcher);
        // Fade animations play whenever setDisplayedChild switches between the content and
        // answered children.
        viewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        viewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);

        toolbar = (Toolbar) view.findViewById(R.id.poll_toolbar);
        // Both the whole toolbar and its navigation icon forward to the same toggle, so the panel
        // can be opened or closed from either.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollActionListener.onExpandToggleSelected();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollActionListener.onExpandToggleSelected();
            }
        });

        actionView = view.findViewById(R.id.poll_action_view);
        submitButton = (Button) view.findViewById(R.id.poll_submit_button);
        // The fragment itself is the listener; onClick filters on the submit button's id.
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        // The toolbar becomes the drag handle of the sliding panel; this is skipped if the
        // fragment is already detached.
        if (activity != null) {
            ((ISlidingHost) activity).setDragView(toolbar);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.poll_submit_button) {
            // Reads the selection already stored in PollInfo by the list's item click listener,
            // not the ListView's check state; with no answer ticked getSelectionCnt is 0 and the
            // click does nothing.
            PollInfo pollInfo = pollModel.getPollInfo();
            if (pollInfo == null || pollInfo.getSelectionCnt() <= 0) {
                // no valid selection
                return;
            }
            pollDelegate.submitPoll(pollInfo);
            // Switches to the answered screen right after submitting, without waiting for the
            // model to report the poll as answered.
            displayAnsweredPollQuestion();
        }
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // Draws the poll as soon as the base class reports the service bound.
        updateViews();
    }

    /**
     * Public entry point for re-rendering when the poll changes; it runs the same updateViews as
     * the bound hook.
     */
    public void refreshPollView() {
        updateViews();
    }

    private void updateViews() {
        // Without an activity, the adapters and toasts below would have no context, so the call is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        // NONE leaves whatever was last drawn on screen untouched.
        switch (pollModel.getPollState()) {
            case SHOWING_RESULT:
                displayPollResult();
                break;
            case SHOWING_QUESTION:
                // Anyone whose role is not Attendee sees the question read-only; only attendees
                // get the answerable or answered views.
                if (participantModel.getMyRole() != IParticipantData.Role.Attendee) {
                    displayStaffPollQuestion();
                } else if (!pollModel.isPollAnswered()) {
                    displayUnansweredPollQuestion();
                } else {
                    displayAnsweredPollQuestion();
                }
                break;
            case NONE:
                break;
            default:
                Log.e("PollFragment", "invalid poll state in updateUIContents");
                break;
        }
    }

    private void displayStaffPollQuestion() {
        PollInfo pollInfo = pollModel.getPollInfo();
        // Clears every stored selection in the shared PollInfo; with three answers, indices 0, 1
        // and 2 are each set to false.
        for (int i = 0; i < pollInfo.getAnswerslist().size(); i++) {
            pollInfo.setUserSelection( i, false);
        }
        questionTextView.setText(pollInfo.getQuestion());
        boolean isMultipleChoice = pollInfo.isMultipleChoice();
        ArrayAdapter<PollInfo.Answer> answersArrayAdapter =
                new PollQuestionAdapter(getActivity(), isMultipleChoice ? R.layout.multichoice_answers_item : R.layout.singlechoice_answers_item,
                        R.id.answer_text, pollInfo.getAnswerslist());
        // CHOICE_MODE_NONE keeps rows from being checked, so a tap only triggers the toast below.
        answersListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        answersListView.setAdapter(answersArrayAdapter);
        answersListView.setDivider(null);
        answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), R.string.staff_cannot_answer_polls,  Toast.LENGTH_SHORT).show();
            }
        });

        // Hidden here because only the unanswered attendee view shows the submit button.
        submitButton.setVisibility(View.GONE);
        viewSwitcher.setDisplayedChild(INDEX_POLL_CONTENT);
    }

    private void displayAnsweredPollQuestion() {
        final PollInfo pollInfo = pollModel.getPollInfo();
        questionTextView.setText(pollInfo.getQuestion());
        submitButton.setVisibility(View.GONE);
        // Only the question text is refreshed; the answer list is not rebuilt since child 1 is
        // shown instead.
        viewSwitcher.setDisplayedChild(INDEX_POLL_ANSWERED);
    }

    private void displayUnansweredPollQuestion() {
        final PollInfo pollInfo = pollModel.getPollInfo();
        questionTextView.setText(pollInfo.getQuestion());
        boolean isMultipleChoice = pollInfo.isMultipleChoice();
        ArrayAdapter<PollInfo.Answer> answersArrayAdapter =
                new PollQuestionAdapter(getActivity(), isMultipleChoice ? R.layout.multichoice_answers_item : R.layout.singlechoice_answers_item,
                        R.id.answer_text, pollInfo.getAnswerslist());
        // The choice mode matches the poll type, so in a single-choice poll, tapping a row
        // unchecks the previous one automatically.
        answersListView.setChoiceMode(isMultipleChoice ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        answersListView.setAdapter(answersArrayAdapter);
        answersListView.setDivider(null);
        // The listener holds the PollInfo fetched above and copies the row's checked state into
        // it; the ListView has already toggled the check when this runs.
        answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops edits once the model marks the poll as answered while this list is still
                // on screen.
                if (!pollModel.isPollAnswered()) {
                    pollInfo.setUserSelection(position, answersListView.isItemChecked(position));
                    // Ticking one answer makes getSelectionCnt 1 and enables submit; unticking it
                    // brings the count back to 0 and disables it.
                    submitButton.setEnabled(pollInfo.getSelectionCnt() > 0);
                }
            }
        });

        submitButton.setVisibility(View.VISIBLE);
        // The initial enabled state follows any selection already in PollInfo, so a rebuilt view
        // keeps submit enabled when choices were made earlier.
        submitButton.setEnabled(pollInfo.getSelectionCnt() > 0);
        viewSwitcher.setDisplayedChild(INDEX_POLL_CONTENT);
    }

    private void displayPollResult() {
        PollInfo pollInfo = pollModel.getPollInfo();
        questionTextView.setText(pollInfo.getQuestion());
        ArrayAdapter<PollInfo.Answer> answersArrayAdapter =
                new PollResultAdapter(getActivity(), R.layout.poll_result,
                        pollInfo.getAnswerslist(), pollInfo );
        answersListView.setAdapter(answersArrayAdapter);
        // Results use the theme's list divider, while both question layouts pass null to drop
        // dividers.
        answersListView.setDivider(getDefaultDivider());
        viewSwitcher.setDisplayedChild(INDEX_POLL_CONTENT);
        submitButton.setVisibility(View.GONE);
    }

    private Drawable getDefaultDivider() {
        int[] attrs = new int[]{android.R.attr.listDivider};
        // Reads the theme's android:listDivider drawable; the TypedArray is recycled after its
        // single value is read because it is a pooled resource.
        TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        return divider;
    }

    @Override
    public void onPanelCollapsed() {
        // When collapsed, the action view is hidden and the navigation icon offers to expand.
        actionView.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_expand);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPanelExpanded() {
        actionView.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_collapse);
        // Window.setStatusBarColor exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_app_theme_primary_dark));
        }
    }
}
