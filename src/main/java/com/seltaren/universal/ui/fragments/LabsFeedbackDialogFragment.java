/*
 * Shows a dialog with a rating bar and an optional free-text field, and submits them to a web
 * survey without showing it. Pressing send loads the survey in a hidden WebView, and each finished
 * page gets a javascript: URL that fills the form and clicks its next button. The host activity
 * must implement FeedbackListener, which onAttach enforces. The host is notified when a loaded
 * page's URL contains "&SSID=". A load error shows an error dialog and stops any further form
 * filling.
 */
package com.seltaren.universal.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import org.json.JSONObject;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.AppConfig;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.EventDispatcher2;
import unnamed.EventType;
import unnamed.LabsPreferences;
import unnamed.SurveyPages;
import unnamed.UiHelper;

/**
 * DialogFragment used for showing the Labs feedback form.
 */
public class LabsFeedbackDialogFragment extends DialogFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Assigned in onCreateView; ratingBar and verbatimEditText are read only when a survey page
     * finishes loading, so their values at that moment are what get submitted.
     */
    private RatingBar ratingBar;
    private EditText verbatimEditText;
    private Button sendButton;

    /**
     * The host activity, cast in onAttach; called only on the success path of the survey load.
     */
    private FeedbackListener feedbackListener;

    /**
     * This interface must be implemented by activities that contain this fragment to allow the
     * fragment to respond to the feedback form being submitted.
     */
    public interface FeedbackListener {
        /**
         * Called after the feedback has been sent successfully.
         */
        void onFeedbackSubmitted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time makes a missing FeedbackListener show up as soon as the dialog is
        // attached, not only after a successful send.
        if (!(activity instanceof FeedbackListener)) {
            throw new IllegalStateException("Activity should implement LabsFeedbackListener.");
        }

        feedbackListener = (FeedbackListener)activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.LabsFeedbackSendButton:
            sendFeedback();
            // The submitted event is dispatched as soon as sending starts, before the WebView has
            // loaded anything, so it also fires for sends that later fail.
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_FEEDBACK_SUBMITTED));
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps its fields across configuration changes, while views are
        // still rebuilt in onCreateView and onAttach points feedbackListener at the new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.labs_feedback_dialogfragment, container, false);

        ratingBar = (RatingBar)rootView.findViewById(R.id.LabsRatingBar);
        ratingBar.setOnRatingBarChangeListener(this);

        verbatimEditText = (EditText)rootView.findViewById(R.id.LabsFeedbackVerbatimEditText);
        sendButton = (Button)rootView.findViewById(R.id.LabsFeedbackSendButton);
        sendButton.setOnClickListener(this);

        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so
        // these window settings apply only in dialog mode; touches outside do not dismiss the
        // form.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            // keep the soft keyboard hidden when the dialog opens
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return rootView;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so any first rating change enables sending.
        sendButton.setEnabled(true);

        // Make sure the listener isn't called again.
        ratingBar.setOnRatingBarChangeListener(null);
    }

    /**
     * Send the feedback details using a WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void sendFeedback() {
        // Order matters: the keyboard is hidden and progress shown before loading starts, and the
        // progress is closed either on success or in onReceivedError.
        UiHelper.hideKeyboard(getActivity());
        UiHelper.showProgress(
                getActivity(),
                getString(R.string.Post_Meeting_Feedback_Send_Progress),
                new SurveyPages.ProgressListener());

        String queryString = AppConfig.getInstance().getBaseUrl() + SurveyPages.getFeedbackQuery();

        // The WebView is never visible; it is added to the fragment's root view, which must be a
        // ViewGroup for the cast below.
        WebView webView = new WebView(getActivity());
        webView.setVisibility(View.GONE);

        ((ViewGroup)getView()).addView(webView);

        // JavaScript must be on because the form is filled and submitted through a javascript:
        // URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Set once an error was received, so the form is not filled in afterwards.
            private boolean pageLoaded = false;

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                // This block runs for every finished page, including the one reached after the
                // script clicks NextButton. It is skipped once an error was received or the
                // fragment is detached, since getString, getActivity and dismiss need an attached
                // fragment.
                if (!pageLoaded && isAdded()) {
                    StringBuilder javascript = new StringBuilder("javascript:(function() {");

                    // The form's rating values start at 1 while the rating bar starts at 0,
                    // so one is added to the rating.
                    javascript.append("document.getElementById('QR~QID1').value='QR~QID1~");
                    // Example: a rating of 3.5 is truncated to 3 and becomes 4, giving the value
                    // 'QR~QID1~4'.
                    javascript.append((int)ratingBar.getRating() + 1);
                    javascript.append("';");

                    String verbatim = verbatimEditText.getText().toString();
                    // The free-text field is set only when the user typed something; otherwise the
                    // form keeps its own value.
                    if (!TextUtils.isEmpty(verbatim)) {
                        javascript.append("document.getElementById('QR~QID2').value=");
                        // Quote the text as a JavaScript string so user input can't break the script.
                        javascript.append(JSONObject.quote(verbatim).replace("%", "\\u0025"));
                        javascript.append(";");
                    }
                    javascript.append("document.getElementById('NextButton').click();");
                    javascript.append("})()");

                    // The script fills the fields and clicks the form's next button, which loads
                    // another page and so calls onPageFinished again.
                    view.loadUrl(javascript.toString());

                    // The upload was successful when the SSID parameter is in the loaded URL.
                    if (url.contains("&SSID=")) {
                        // Success path: clear the pending flag, close progress and the dialog,
                        // notify the host, then show a toast.
                        LabsPreferences.setFeedbackPending(false);
                        UiHelper.dismissProgress();
                        dismiss();

                        feedbackListener.onFeedbackSubmitted();

                        Toast.makeText(
                                getActivity(),
                                getString(R.string.Labs_Feedback_Submitted_Toast),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                UiHelper.dismissProgress();
                // Marks the error so later onPageFinished calls skip the form filling.
                pageLoaded = true;
                AlertDialog.Builder builder = DialogFactory.createDialog(getActivity(), 5, null,
                        R.string.Post_Meeting_Feedback_Error_Title, R.string.Post_Meeting_Feedback_Error_Body);
                DialogManager.getInstance().show(builder.create(), getActivity());

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Loading starts here; everything after this happens in the WebViewClient callbacks.
        webView.loadUrl(queryString);
    }
}
