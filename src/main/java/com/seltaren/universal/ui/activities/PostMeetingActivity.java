/*
 * Runs the post-meeting screen: it first shows the injected survey fragment, and when that
 * fragment calls submitSurvey it loads the web survey in a hidden WebView. After each page load it
 * fills in and submits the survey by injecting JavaScript, and it swaps to the submitted fragment
 * once a page URL carries the SSID parameter. A load error instead dismisses the progress dialog
 * and queues an error alert. Lifecycle events go to the MeetingManager singleton, and Back
 * restarts the whole app rather than popping fragments.
 */
package com.seltaren.universal.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.ui.fragments.FeedbackSubmittedFragment;
import com.seltaren.universal.ui.fragments.FeedbackSurveyFragment;
import com.google.inject.Inject;

import org.json.JSONObject;

import unnamed.AlertDialogFactory;
import unnamed.DialogQueue;
import unnamed.MeetingManager;
import unnamed.PreferenceStore;
import unnamed.ProgressDialogHelper;
import unnamed.ServiceUrls;
import unnamed.SessionHolder;
import unnamed.SurveyPages;

public class PostMeetingActivity extends BetterActivity implements FeedbackSurveyFragment.IPostMeetingActivity
{

    /**
     * Field-injected; onCreate places this instance in the fragment container.
     */
    @Inject
    FeedbackSurveyFragment surveyFragment;

    /**
     * Field-injected; shown only after a finished page URL contains &SSID=, with its promoter flag
     * set just before.
     */
    @Inject
    FeedbackSubmittedFragment submittedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Tells the meeting manager the post-meeting phase began; onPause sends the matching
        // paused event.
        MeetingManager.getInstance().onPostMeetingStarted();
        setContentView(R.layout.post_meeting_activity);

        // Needs the layout set above, because showFragment targets its
        // PostMeetingActivityFragmentContainer.
        showFragment(surveyFragment);

        // Display the recording URL on the screen.
        String recordingUrl = SessionHolder.getInstance().getRecordingUrl(this);
        Toast.makeText(PostMeetingActivity.this, recordingUrl, Toast.LENGTH_LONG).show();
        // Clear the stored app rating result.
        PreferenceStore.setAppRatingResult(null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MeetingManager.getInstance().onPostMeetingPaused();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and restarts the app; any other key returns false without calling
        // super, so this method does no default handling for it.
        boolean processed = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                G2MApplication.restartApp();
                break;

            default:
                processed = false;
                break;
        }

        return processed;
    }

    @Override
    public void submitSurvey(final int numberRating, final String verbatim, final String email)
    {
        // The progress dialog stays up until the final page loads or an error occurs; both paths
        // dismiss it.
        ProgressDialogHelper.prepare(this);

        ProgressDialogHelper.show(this, getString(R.string.Post_Meeting_Feedback_Send_Progress), new SurveyPages.CancelListener());

        // The three parts are joined with no separators, so any slash or question mark has to come
        // from the parts themselves.
        String surveyUrl =
            ServiceUrls.getInstance().getFeedbackBaseUrl() +
                SurveyPages.getSurveyPath() +
                SurveyPages.getSurveyQuery();

        final WebView webView = new WebView(this);
        webView.setVisibility(View.GONE); // Make sure it doesn't float above this activity.
        ((ViewGroup) findViewById(R.id.PostMeetingActivityFragmentContainer)).addView(webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because the submission is a javascript: URL run in the loaded
        // page.
        webSettings.setJavaScriptEnabled(true);

        // The actual submit is done with JavaScript injection on page load.
        // It must be updated if the survey changes at all.
        webView.setWebViewClient(new WebViewClient()
        {
            // Set by onReceivedError; after that onPageFinished injects nothing and never shows
            // the submitted fragment.
            private boolean errorOccurred = false;

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (!errorOccurred)
                {
                    StringBuilder b = new StringBuilder("javascript:(function() {");
                    // The rating is sent one higher than received, so a numberRating of 7 selects
                    // the option value QR~QID12~8.
                    b.append("document.getElementById('QR~QID12').value='QR~QID12~" + (numberRating + 1) + "';");
                    if (!TextUtils.isEmpty(verbatim))
                    {
                        // JSONObject.quote wraps the text in double quotes and escapes quotes,
                        // backslashes and control characters, so user text becomes a valid
                        // JavaScript string literal.
                        b.append("document.getElementById('QR~QID2').value=" + JSONObject.quote(verbatim) + ";");
                    }
                    if (!TextUtils.isEmpty(email))
                    {
                        b.append("document.getElementById('QR~QID6').value=" + JSONObject.quote(email) + ";");
                    }
                    b.append("document.getElementById('NextButton').click();");
                    b.append("})()");

                    // The script runs on every finished page, including the final one; clicking
                    // NextButton advances the survey, which fires onPageFinished again for the
                    // next page.
                    view.loadUrl(b.toString());

                    // The final page's URL carries the "SSID" parameter.
                    if (url.contains("&SSID="))
                    {
                        ProgressDialogHelper.dismiss();

                        // Ratings of 9 and up count as promoters: 9 gives true, 8 gives false.
                        submittedFragment.setShowPromoter(numberRating >= 9);
                        showFragment(submittedFragment);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                ProgressDialogHelper.dismiss();
                // Recorded here so that later onPageFinished calls for this WebView stop
                // injecting.
                errorOccurred = true;

                AlertDialog b = AlertDialogFactory.createBuilder(PostMeetingActivity.this,
                                                      5,
                                                      null,
                                                      R.string.Post_Meeting_Feedback_Error_Title,
                                                      R.string.Post_Meeting_Feedback_Error_Body).create();
                // The alert goes to the shared dialog queue rather than being shown directly.
                DialogQueue.getInstance().show(b, PostMeetingActivity.this);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Start the survey process.
        webView.loadUrl(surveyUrl);
    }

    private void showFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.PostMeetingActivityFragmentContainer, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, which matters because the WebView callback can arrive at any time;
        // each swap is also put on the back stack.
        transaction.commitAllowingStateLoss();
    }
}
