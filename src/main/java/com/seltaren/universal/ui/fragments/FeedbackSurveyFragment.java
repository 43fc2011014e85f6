package com.seltaren.universal.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import roboguice.fragment.RoboFragment;

/**
 * Fragment that displays the post meeting feedback survey.
 * <p>
 * Consists of a score question, with an optional verbatim response, and an optional email address.
 */
public class FeedbackSurveyFragment extends RoboFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    
    /*
     * Animation to run when the view is first created. This animation will
     * rapidly move the seekbar.
     */
    class ProgressAnimation extends Animation
    {
        
        public ProgressAnimation(int duration)
        {
            super();
            setDuration(duration);
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // Sweeps progress from 0 to 5 over the duration, truncating. For example, at
            // interpolatedTime 0.5 the progress is (int) 2.5 = 2, and at 1.0 it is 5.
            if (interpolatedTime <= 1.0f)
                seekBar.setProgress((int) (5 * interpolatedTime));
        }
        
    }
    
    /*
     * Activities that consume this fragment must implement this interface to
     * get updates.
     */
    public interface IPostMeetingActivity
    {
        void submitSurvey(int score, String verbatim, String email);
    }
    
    // UI references
    private SeekBar seekBar;
    private EditText verbatimEditText;
    private EditText emailEditText;
    private Button sendButton;
    
    // Callback to the Activity so events from this fragment can be passed back.
    private IPostMeetingActivity listener;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            listener = (IPostMeetingActivity) activity;
        } catch (ClassCastException e)
        {
            // Rethrown with the activity named, so a host without the interface fails at attach
            // time instead of on the first send.
            throw new ClassCastException(activity.toString() + " must implement IPostMeetingActivity");
        }
    }

    /*
     * Handles click events for the buttons on this fragment.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        case R.id.PostMeetingFeedbackSendButton:
        {
            // The score is the raw seek bar progress. Verbatim and email are passed as typed, so
            // they can be empty strings but not null.
            listener.submitSurvey(seekBar.getProgress(), verbatimEditText.getText().toString(), emailEditText.getText()
                    .toString());
            break;
        }
        // There is no break here. After restarting the app, control falls into default, which only
        // breaks.
        case R.id.PostMeetingFeedbackReturnButton:
        {
            G2MApplication.restartApp();
        }
        default:
        {
            break;
        }
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.post_meeting_feedback_survey_fragment, container, false);
        
        // setup the seek bar
        seekBar = (SeekBar) v.findViewById(R.id.PostMeetingFeedbackNPSSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        
        // get verbatim and email fields so we can read the input later
        this.verbatimEditText = (EditText) v.findViewById(R.id.PostMeetingFeedbackVerbatimAnswerEditText);
        this.emailEditText = (EditText) v.findViewById(R.id.PostMeetingFeedbackAskForEmailEditText);
        
        // set send button to remain disabled until the user has touched the
        // seek bar
        sendButton = (Button) v.findViewById(R.id.PostMeetingFeedbackSendButton);
        sendButton.setEnabled(false);
        
        // make sure the buttons react to click events!
        sendButton.setOnClickListener(this);
        v.findViewById(R.id.PostMeetingFeedbackReturnButton).setOnClickListener(this);
        
        return v;
    }
    
    /**
     * Left empty because progress itself needs no handling. The listener exists to catch the first
     * touch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }
    
    /*
     * Start animation once view is visible
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the sweep repeats whenever the fragment becomes visible again.
        // The 1500 is the duration in milliseconds.
        this.seekBar.startAnimation(new ProgressAnimation(1500));
    }
    
    /*
     * When the user has touched the seek bar, allow the send button to become
     * enabled.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
        // The button is enabled here rather than in onProgressChanged so the start-up animation's
        // programmatic progress changes can never enable sending. Only a real touch enables it.
        sendButton.setEnabled(true);
        // the send button only needs enabling once, so stop listening
        seekBar.setOnSeekBarChangeListener(null);
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
    }
    
}
