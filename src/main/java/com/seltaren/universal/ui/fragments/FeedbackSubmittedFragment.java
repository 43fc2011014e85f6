package com.seltaren.universal.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import roboguice.fragment.RoboFragment;

/**
 * Displays when the user has successfully submitted their survey.
 */
public class FeedbackSubmittedFragment extends RoboFragment implements View.OnClickListener
{
    
    /**
     * Built in onCreateView and reused by onClick, so the rating click can only use it once the
     * view exists.
     */
    private Intent marketIntent;
    
    private boolean showPromoter = false;
    
    /**
     * Takes effect only if called before onCreateView runs; changing it later does not touch an
     * already-built view.
     */
    public void setShowPromoter(boolean show)
    {
        showPromoter = show;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.PostMeetingFeedbackSubmittedPromoterRateG2MTextView:
        {
            //open market to let the user rate the app
            startActivity(marketIntent);
            break;
        }
        case R.id.PostMeetingFeedbackSubmittedCloseButton:
        {
            // Falls through into the default case, which only breaks.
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
        View v = inflater.inflate(R.layout.post_meeting_feedback_submitted_fragment, container, false);
        
        //setup intent to go to the google play market
        marketIntent = new Intent();
        marketIntent.setAction(android.content.Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
        
        // Unless both checks pass, the promoter layout keeps whatever visibility the layout file
        // gives it.
        if (showPromoter)
        {
            // if the market activity is available, show the promoter view
            if (!getActivity().getPackageManager().queryIntentActivities(marketIntent, 0).isEmpty())
            {
                v.findViewById(R.id.PostMeetingFeedbackSubmittedPromoterLinearLayout).setVisibility(View.VISIBLE);  
            }
        }
        
        //set click listeners
        v.findViewById(R.id.PostMeetingFeedbackSubmittedPromoterRateG2MTextView).setOnClickListener(this);
        v.findViewById(R.id.PostMeetingFeedbackSubmittedCloseButton).setOnClickListener(this);
        
        //support
        TextView tv = ((TextView)v.findViewById(R.id.PostMeetingFeedbackSubmittedSupportSubTitleTextView));
        tv.setText(Html.fromHtml(getString(R.string.Post_Meeting_Feedback_Submitted_Support_Subtitle_Text)));
        // Without LinkMovementMethod the links parsed from the HTML string would render but not
        // respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }


}
