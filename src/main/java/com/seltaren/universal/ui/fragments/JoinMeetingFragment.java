/*
 * Lets the user join a webinar by typing its key or by tapping one of up to three upcoming or
 * recent meetings. It also joins automatically on resume for intent, URL, widget, notification or
 * rejoin launches. Each path sets the analytics source on joinTracker and then calls joinMeeting.
 * joinMeeting shows progress, strips hyphens from the key, hands it to the join controller and
 * maps immediate failure results to error dialogs. Later outcomes arrive through onStartFailed and
 * onJoinFailed; joinMeeting registers this fragment as a MeetingEventListener for them, and each
 * of those callbacks unregisters it again.
 */
package com.seltaren.universal.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.android.gotomeeting.G2MApplication.LaunchMode;
import com.seltaren.universal.ui.views.MeetingIdEditText;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import unnamed.AnalyticsTracker;
import unnamed.AnalyticsTracker.EventBuilder;
import unnamed.ConnectionManager;
import unnamed.ConnectionManager.ConnectionSource;
import unnamed.ConnectionNotifier;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.HallwayBinder;
import unnamed.JoinController;
import unnamed.JoinController.JoinResult;
import unnamed.LogEntry;
import unnamed.MeetingEvent;
import unnamed.MeetingInfo;
import unnamed.MeetingManager;
import unnamed.MeetingSession;
import unnamed.NetworkState;
import unnamed.OrganizerModel;
import unnamed.PreferenceStore;
import unnamed.ProgressHelper;
import unnamed.RecentMeetingStore;
import unnamed.SettingsFactory;
import unnamed.AppUtils;

/**
 * <p>
 * Fragment that lets the user join a webinar by key or from the list of upcoming and recent meetings.
 * </p>
 */
@ContextSingleton
public class JoinMeetingFragment extends RoboFragment
        implements TextWatcher, View.OnClickListener, HelpBubbleFragment.HelpBubbleListener,
        MeetingSession.Listener, OrganizerModel.OrganizerListener, OrganizerModel.MeetingEventListener
{
    @InjectView(R.id.Upcoming_Meetings_Title)
    private TextView upcomingTitleView;
    @InjectView(R.id.UpcomingMeetings)
    private LinearLayout upcomingMeetingsLayout;
    @InjectView(R.id.JoinMeetingId)
    private MeetingIdEditText meetingIdField;
    @InjectView(R.id.JoinMeetingIdClearButton)
    private Button clearButton;
    @InjectView(R.id.JoinMeetingButton)
    private ImageButton joinButton = null;
    @InjectView(R.id.JoinMeetingFreeTrialButton)
    private Button freeTrialButton;
    @InjectView(R.id.JoinMeetingFreeTrialLayout)
    private View freeTrialLayout;
    @InjectResource(R.bool.showFreeTrial)
    private boolean showFreeTrial;

    @Inject
    private JoinController joinController;
    @Inject
    private Activity activity;
    @Inject
    private OrganizerModel sessionManager;
    @Inject
    private Context context;
    @Inject
    private HallwayBinder meetingHistory;

    /**
     * One builder is reused for the fragment's whole life. Each entry path sets its source just
     * before joinMeeting, and onCreateView sets the screen name once.
     */
    private AnalyticsTracker.EventBuilder joinTracker = new AnalyticsTracker.EventBuilder();
    /**
     * Set and cleared inside a single joinMeeting call, so it only blocks a nested call made while
     * the controller's join is running.
     */
    private boolean joinInProgress = false;

    /**
     * Utility method to show an error AlertDialog with the specified title and message.
     * 
     * @param titleId
     *            the id of the string resource corresponding to the desired title.
     * @param messageId
     *            the id of the string resource corresponding to the desired message.
     */
    private void showErrorDialog(int titleId, int messageId)
    {
        final AlertDialog.Builder builder = DialogFactory.create(this.getActivity(), 3, null, titleId, messageId);
        // Every dialog in this fragment goes through the shared DialogManager with the hosting
        // activity rather than being shown directly from the builder.
        DialogManager.getInstance().show(builder, this.getActivity());
    }

    /**
     * Tracks the join method selected (quick join or manual join) and how the join was initiated.
     * 
     * @param joinMethod
     *            the join method
     * @param platform
     *            how the join was initiated
     */
    public static synchronized void trackJoinMethod(String joinMethod, String platform)
    {
        // Being static and synchronized, concurrent callers dispatch one at a time. For example, a
        // recent-meeting tap records ("QuickJoin", "NotAvailable") and the keyboard action records
        // ("Manual", "Keyboard").
        EventDispatcher2.EventDispatcherBuilder builder = EventDispatcher2.createEvent(EventType.JOIN_METHOD_SELECTED);
        builder.put(EventField.JOIN_METHOD, joinMethod).put(EventField.MANUAL_INITIATED, platform);
        EventDispatcher2.dispatch(builder);
    }

    /**
     * Joins the meeting/webinar specified in the edit text of {@link MeetingIdEditText}
     */
    private void joinMeeting()
    {
        if (!joinInProgress)
        {
            // Clears earlier connection notices before a new attempt starts.
            ConnectionNotifier.getInstance().clear();

            joinInProgress = true;
            // Registered before the join so that onStartFailed and onJoinFailed reach this
            // fragment. Each of those callbacks removes it again.
            sessionManager.addListener((OrganizerModel.MeetingEventListener) this);
            ProgressHelper.attach(activity);
            ProgressHelper.show(context, context.getString(R.string.Joining_Session_Progress), null);
            String userName = MeetingManager.getInstance().getUserName();
            String userEmail = MeetingManager.getInstance().getUserEmail();
            // Hyphens are removed before trimming, so "123-456-789 " becomes "123456789".
            String webinarKey = meetingIdField.getText().toString().replaceAll("-", "").trim();

            JoinResult result = joinController.join(webinarKey, userName, userEmail);

            // On OK the progress indicator is left showing while the outcome arrives later through
            // the session callbacks.
            if (result != JoinResult.OK)
            {
                ProgressHelper.hide();

                // A non-OK result with no case below only hides progress and shows no dialog.
                switch (result)
                {
                    case ERROR_WEBBINAR_PANELIST_ORGANIZER_NOT_SUPPORTED:
                        showErrorDialog(R.string.Unable_To_Join_Webinar_Title, R.string.Panelist_Organizer_Not_Supported_Error_Message);
                        break;
                    case ERROR_NO_SUCH_MEETING:
                        showErrorDialog(R.string.Unable_To_Join_Session_Title, R.string.No_Such_Meeting_Message);
                        break;
                    case ERROR_EMAIL_INVALID_DOMAIN:
                        showErrorDialog(R.string.Provide_Valid_Email_Title, R.string.Email_Message3);
                        break;
                    case ERROR_EMAIL_ILLEGAL_CHARS:
                        showErrorDialog(R.string.Provide_Valid_Email_Title, R.string.Email_Message2);
                        break;
                    case ERROR_EMAIL_ILLEGAL_FORMAT:
                        showErrorDialog(R.string.Provide_Valid_Email_Title, R.string.Email_Message1);
                        break;
                    case NO_INTERNET_CONNECTIVITY:
                        // Lost connectivity uses the same dialog as the offline check in
                        // StartMeetingDialogListener.
                        AlertDialog.Builder builder = DialogFactory.create(getActivity(), 5, null, R.string.Unable_To_Join_Session_Title, R.string.Lost_Connection);
                        DialogManager.getInstance().show(builder, getActivity());
                        break;
                }
            }

            // Reset on every path, success or failure, so a later tap or resume can start another
            // join.
            joinInProgress = false;

            // The analytics event is sent once per attempt whatever the result, tagged with the
            // meeting history binder's current state.
            joinTracker.setMeetingState(meetingHistory.getState());
            joinTracker.setDetail("Join session flow started");
            AnalyticsTracker.getInstance().accept(joinTracker.build(), null);
        }
    }

    /**
     * Enables or disables the join button based on whatever the current value of {@link MeetingIdEditText} is.
     */
    private void updateJoinButton()
    {
        // The raw field text, hyphens included, is checked together with the stored user name. The
        // button is enabled only when validate returns true.
        if (joinController.validate(meetingIdField.getText().toString(), MeetingManager.getInstance().getUserName()))
        {
            ProgressHelper.enable(joinButton);
        }
        else
        {
            ProgressHelper.disable(joinButton);
        }
    }

    @Override
    public void onCloseBubble()
    {
    }

    @Override
    public void onStartFailed(int reason)
    {
        // Unregistered first so that this attempt's listener does not stay attached. The dialog's
        // positive button registers it again before retrying.
        sessionManager.removeListener((OrganizerModel.MeetingEventListener) this);

        // Every case that falls through to the shared dialog assigns both strings, while cases 1
        // and 6 return early, so these empty defaults are never shown.
        String title = "";
        String message = "";
        switch (reason)
        {
            case 1:
                // Reason 1 returns without hiding progress or showing any dialog.
                return;

            case 3:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Meeting_expired);
                break;

            case 0:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.StartMeeting_SessionExpired);
                break;
            case 6:
                // An existing session has to end before a new one can start
                ProgressHelper.hide();
                // The positive button ends the other sessions and starts this one; the negative
                // button aborts the current connection.
                StartMeetingDialogListener dialogButtonListener = new StartMeetingDialogListener();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(0);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.Start_Session);
                builder.setMessage(getString(R.string.Start_session_end_other_sessions));
                builder.setPositiveButton(R.string.Start_Button, dialogButtonListener);
                builder.setNegativeButton(R.string.Cancel_Button, dialogButtonListener);
                DialogManager.getInstance().show(builder, getActivity());
                return;
            case 20:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Webinar_Already_Running_On_Account);
                break;
            default:
                // An unexpected error occurred. Notify the user and let them try
                // again.
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Unexpected_error_try_again);
                break;
        }

        ProgressHelper.hide();
        // Reasons 0, 3, 20 and any unknown code end here. For example, reason 3 shows the
        // Meeting_expired message under the start-failure title.
        AlertDialog.Builder builder = DialogFactory.create(getActivity(), 5, null, title, message);
        DialogManager.getInstance().show(builder, getActivity());
    }

    /**
     * Required by the listener interface but ignored here.
     */
    @Override
    public void onMeetingEvent(MeetingEvent newState)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Runs on every edit of the key field, as registered in onViewCreated, so the join button
        // always reflects the current text.
        updateJoinButton();
    }

    @Override
    public void onHelpBubbleTextClick()
    {
        // Tapping the bubble text disables the join button. The next edit that passes validation
        // enables it again.
        hideJoinButton();
    }

    @Override
    public void onJoinFailed(int reason)
    {
        sessionManager.removeListener((OrganizerModel.MeetingEventListener) this);
        switch (reason)
        {
            // Reason 1 retries through resumeMeeting with the organizer's meeting key and the
            // typed code, and leaves the progress indicator showing.
            case 1:
                // The same hyphen stripping and trimming as in joinMeeting.
                String meetingCode = meetingIdField.getText().toString().replaceAll("-", "").trim();
                joinController.resumeMeeting(sessionManager.getMeetingKey(), meetingCode);
                break;
            default:
                sessionManager.removeListener((OrganizerModel.MeetingEventListener) this);
                ProgressHelper.hide();
                AlertDialog.Builder builder = DialogFactory.create(getActivity(), 5, null, R.string.End_Meeting_Error_Title, R.string.Join_Failed_Message);
                DialogManager.getInstance().show(builder, getActivity());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Passes the entered webinar key, without hyphens, to the join controller.
     */
    public void checkMeetingId()
    {
        String meetingId = meetingIdField.getText().toString().replaceAll("-", "");
        // Also runs from onPause, so the key left in the field is looked up each time the screen
        // pauses, even when the field is empty.
        joinController.fetchMeetingInfo(meetingId.trim(), "");
    }

    /**
     * Required by the listener interface but ignored here.
     */
    @Override
    public void onOrganizerUpdated(String jsonData)
    {
    }

    /**
     * Joins the entered meeting, tracked as a join from the recent list.
     */
    public void joinFromRecent()
    {
        // Overrides whatever source onResume set. The key joined is whatever is currently in the
        // field.
        joinTracker.setSource(AnalyticsTracker.EventBuilder.joinSource.recent);

        joinMeeting();
    }

    /**
     * Required by the listener interface but ignored here.
     */
    @Override
    public void onSessionUpdated(String jsonData)
    {
    }

    public void onMeetingIdChanged()
    {
        updateJoinButton();
    }

    @Override
    public void onMeetingIdReceived(final String meetingId)
    {
        // Posted to the UI thread so the view is touched only there. Setting the text fires
        // afterTextChanged, which updates the join button; a null id leaves the field unchanged.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (meetingId != null)
                {
                    meetingIdField.setText(meetingId.trim());
                }
            }
        });
    }

    @Override
    public void hideFreeTrial()
    {
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                freeTrialLayout.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onRoomChanged(String jsonData)
    {
    }

    @Override
    public void showFreeTrialLayout()
    {
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The showFreeTrial resource flag still gates the layout, even when the listener
                // asks for it to be shown.
                if (showFreeTrial)
                    freeTrialLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Required by the listener interface but ignored here.
     */
    @Override
    public void onMeetingEnded(String userName)
    {
    }

    public void hideJoinButton()
    {
        // Only disables the button; updateJoinButton enables it again on the next valid edit.
        ProgressHelper.disable(joinButton);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatched on every click before the view id is examined, including free-trial clicks
        // and unrecognised views.
        EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.HOST_MEETING_SELECTED).put(EventField.ACTION, "Join"));

        switch (v.getId())
        {
            case R.id.JoinMeetingButton:
                // nanoTime is a monotonic clock, so the recorded value measures elapsed time
                // rather than the wall-clock time of day.
                PreferenceStore.recordLaunchTime(System.nanoTime());
                G2MApplication.getInstance().connect(ConnectionSource.MANUAL);
                G2MApplication.launchMode = LaunchMode.Normal;
                joinTracker.setSource(EventBuilder.joinSource.manual);

                ConnectionManager.logEvent("Manual", "Button");
                joinMeeting();
                break;
            case R.id.JoinMeetingFreeTrialButton:

                EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.JOIN_FREETRAIL_SELECTED));


                String countryCode = NetworkState.getInstance().getCountryCode();
                // The language and country are joined with an underscore, for example "en" and
                // "US" give "en_US", which is formatted into the sign-up URL.
                String locale = AppUtils.getLocale().getLanguage()+ "_"+countryCode;
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Sign_Up_URL, locale))));

                }
                catch (ActivityNotFoundException e)
                {
                    // When no app can handle the view intent, a short toast is shown instead of
                    // letting the exception escape.
                    Toast.makeText(v.getContext(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.QuickJoinLayout:
                JoinMeetingFragment.trackJoinMethod("QuickJoin", "NotAvailable");


                G2MApplication.getInstance().connect(ConnectionSource.QUICK_JOIN);

                TextView webinarKey = (TextView)v.findViewById(R.id.QuickJoinWebinarKey);
                // The key comes from the hidden QuickJoinWebinarKey view filled in onResume.
                // Copying it into the field lets joinMeeting read it exactly like typed input.
                meetingIdField.setText(webinarKey.getText());
                G2MApplication.launchMode = LaunchMode.Normal;
                joinTracker.setSource(EventBuilder.joinSource.quickjoin);
                joinMeeting();
                break;
            default:
                // Only logs; no join is attempted.
                LogEntry.warn("Invalid case reached in JoinMeetingFragment::onClick");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set once here, so every event the builder produces names this screen.
        joinTracker.setScreen("JoinMeetingFragment");
        return inflater.inflate(R.layout.joinmeeting, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (activity != null)
        {
            MeetingManager.getInstance().removeListener(this);

            // Uses the same tablet test as onViewCreated, so the help-bubble listener is removed
            // exactly when it was added.
            if (SettingsFactory.getInstance().isTablet())
                HelpBubbleFragment.removeListener(this);

            LogEntry.info("JoinMeetingfragment.onDestroy() called");
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The casts choose which removeListener overload applies, so both listener roles are
        // dropped, including one left from an unfinished join.
        sessionManager.removeListener((OrganizerModel.MeetingEventListener) this);
        sessionManager.removeListener((OrganizerModel.OrganizerListener) this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        checkMeetingId();
        // onResume inflates fresh quick-join rows each time. Without this clearing, every pause
        // and resume would append another set of rows.
        upcomingMeetingsLayout.removeAllViewsInLayout();
        // Resetting the mode stops a URL or rejoin launch from being replayed on the next resume.
        G2MApplication.launchMode = LaunchMode.Normal;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ProgressHelper.attach(activity);

        // The default source for this resume. The branches below and the click handlers overwrite
        // it before joining.
        joinTracker.setSource(EventBuilder.joinSource.recent);

        // The set merges meetings that appear in both the history (queried with two hours and one
        // day) and the recent store, using MeetingInfo equality. The list is then sorted in
        // MeetingInfo's natural order.
        Set<MeetingInfo> sMeetings = new HashSet<MeetingInfo>();
        sMeetings.addAll(this.meetingHistory.getMeetings(2 * DateUtils.HOUR_IN_MILLIS, DateUtils.DAY_IN_MILLIS));
        sMeetings.addAll(RecentMeetingStore.getInstance().getRecent());
        List<MeetingInfo> meetings = new ArrayList<MeetingInfo>(sMeetings);
        Collections.sort(meetings);

        // The heading is hidden when there are no meetings to list.
        upcomingTitleView.setVisibility(meetings.isEmpty() ? View.GONE : View.VISIBLE);

        // At most three rows are added; with five merged meetings, only the first three after
        // sorting appear.
        for (int i = 0; ((i < meetings.size()) && (i < 3)); i++)
        {
            MeetingInfo m = meetings.get(i);
            LinearLayout ll = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.quickjoin_layout, null);

            TextView title = (TextView)ll.findViewById(R.id.QuickJoinTitle);
            title.setText(m.getTitle());

            TextView datetime = (TextView)ll.findViewById(R.id.QuickJoinDateTime);
            datetime.setText(m.formatDateTime(getActivity()));

            TextView webinarKey = (TextView)ll.findViewById(R.id.QuickJoinWebinarKey);
            webinarKey.setText(m.getWebinarKey());
            // The key is stored in a hidden view so onClick can read it back from the tapped row.
            webinarKey.setVisibility(View.GONE);


            upcomingMeetingsLayout.addView(ll);
            // Clicks on the row are handled by this fragment's onClick.
            ll.setOnClickListener(this);

        }
        upcomingMeetingsLayout.requestLayout();

        Intent intent = getActivity().getIntent();
        // When the launching intent carries the int extra 18 under the ACTION_VIEW key, the join
        // starts at once.
        if ((null != intent) && (intent.getIntExtra(Intent.ACTION_VIEW, -1) == 18))
        {
            joinTracker.setSource(EventBuilder.joinSource.recent);
            joinMeeting();

            // The extra is reset to -1 and the intent is stored back on the activity so later
            // resumes do not join again.
            intent.putExtra(Intent.ACTION_VIEW, -1);
            getActivity().setIntent(intent);
        }
        else if (G2MApplication.launchMode == LaunchMode.ViaURL)
        {
            // determine the meeting join method in URL mode
            if (MeetingManager.getInstance().isWidgetLaunch())
            {
                joinTracker.setSource(EventBuilder.joinSource.widget);
                G2MApplication.getInstance().connect(ConnectionSource.WIDGET);
                // The widget and notification flags are cleared after use so a later URL launch is
                // not counted under them. Plain URL launches have no flag to clear.
                MeetingManager.getInstance().setWidgetLaunch(false);
            }
            else if (MeetingManager.getInstance().isNotificationLaunch())
            {
                G2MApplication.getInstance().connect(ConnectionSource.NOTIFICATION);
                joinTracker.setSource(EventBuilder.joinSource.notification);
                MeetingManager.getInstance().setNotificationLaunch(false);
            }
            else
            {
                G2MApplication.getInstance().connect(ConnectionSource.URL);
                joinTracker.setSource(EventBuilder.joinSource.url);
            }
            joinMeeting();
        }
        else if (G2MApplication.launchMode == LaunchMode.ReJoin)
        {
            joinTracker.setSource(EventBuilder.joinSource.manual);
            G2MApplication.getInstance().connect(ConnectionSource.MANUAL);
            // A rejoin is tracked and connected as a manual join.
            joinMeeting();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        joinController.init();

        meetingIdField.addTextChangedListener(this);
        meetingIdField.setClearButton(clearButton);
        meetingIdField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Joins only while the button is enabled, and either on the IME Go action or on
                // any key-down event such as a hardware Enter. Returning true consumes the action.
                if (joinButton.isEnabled() &&
                        ((actionId == EditorInfo.IME_ACTION_GO) ||
                                ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN))))
                {
                    joinTracker.setSource(EventBuilder.joinSource.manual);
                    G2MApplication.getInstance().connect(ConnectionSource.MANUAL);

                    JoinMeetingFragment.trackJoinMethod("Manual", "Keyboard");
                    joinMeeting();

                    return true;
                }

                return false;
            }
        });

        joinButton.setOnClickListener(this);
        // Starts disabled until the field's text passes validation in updateJoinButton.
        ProgressHelper.disable(joinButton);

        MeetingManager manager = MeetingManager.getInstance();
        manager.addListener(this);
        if (SettingsFactory.getInstance().isTablet())
            HelpBubbleFragment.addListener(this);

        freeTrialButton.setOnClickListener(this);

        // The free-trial area shows only when the resource flag is on and the user is not an
        // organizer.
        freeTrialLayout.setVisibility(showFreeTrial && !sessionManager.isOrganizer() ? View.VISIBLE : View.GONE);

        // Only the organizer role is registered here; the meeting-event role is added for each
        // join and removed by the failure callbacks.
        sessionManager.addListener((OrganizerModel.OrganizerListener) this);
    }

    /**
     * Handles the buttons of the dialog that offers to end other sessions and start this one.
     */
    public class StartMeetingDialogListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();

                    // Checks connectivity before asking the server to end the other sessions; when
                    // offline, the lost-connection dialog is shown and no request is made.
                    if (!NetworkState.getInstance().isConnected())
                    {
                        AlertDialog.Builder builder = DialogFactory.create(getActivity(), 5, null, R.string.Unable_To_Join_Session_Title, R.string.Lost_Connection);
                        DialogManager.getInstance().show(builder, getActivity());
                        break;
                    }

                    // If the user chooses to end current session and start new one,
                    // make a request to server
                    String meetingCode = meetingIdField.getText().toString().replaceAll("-", "").trim();
                    ProgressHelper.show(activity, getString(R.string.Start_Meeting_ProgressDialogMessage), null);
                    // Registered again because onStartFailed removed it, so the outcome of
                    // startMeeting reaches this fragment.
                    sessionManager.addListener((OrganizerModel.MeetingEventListener) JoinMeetingFragment.this);
                    joinController.startMeeting(meetingCode);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ConnectionManager cm = G2MApplication.getInstance().getConnection();
                    // On cancel, the current connection, if there is one, is aborted before the
                    // dialog closes.
                    if (cm != null)
                        cm.abort(51);
                    dialog.cancel();
                    break;
                default:
                    LogEntry.error("End & Start Meeting Dialog - Invalid Option onClick()");
            }
        }
    }
}
