/*
 * Shows the signed-in organizer's meetings in a list and lets the user start, join, end, edit,
 * delete or share one, start an impromptu meeting, or schedule a new one. The fragment registers
 * with the injected OrganizerModel as a listener for meeting lists, login errors, the global-only
 * banner and start or end status, and reacts to those callbacks by updating views or showing
 * dialogs. Button taps and context-menu picks post messages to messageHandler, which then runs
 * startMeeting, endSession, startSession or joinMeeting2. The state they share is selectedMeeting,
 * which onCreateContextMenu sets and the menu, status and dialog paths later read. The views exist
 * only after onCreateView, so loadMeetings and the view-state helpers depend on it having run.
 */
package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;

import unnamed.ConfigHolder;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.GlobalSettings;
import unnamed.HallwayBinder;
import unnamed.LogEntry;
import unnamed.MeetingInfo;
import unnamed.MeetingManager;
import unnamed.MeetingSession;
import unnamed.MeetingsAdapter;
import unnamed.NetworkMonitor;
import unnamed.OrganizerModel;
import unnamed.PermissionHelper;
import unnamed.ProgressHelper;
import unnamed.RequestCallback;
import unnamed.SessionController;
import unnamed.StorageHolder;
import unnamed.AnalyticsTracker;
import unnamed.VideoStatus;
import unnamed.ConnectionManager;
import unnamed.ConnectionNotifier;

/**
 * RoboGuice scopes this fragment so that one instance exists per context; all of the model
 * listeners below are registered on that one instance.
 */
@ContextSingleton
public class MyMeetingsFragment extends RoboFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OrganizerModel.LoginErrorListener, OrganizerModel.GlobalOnlyListener, OrganizerModel.MeetingsListener, OrganizerModel.StatusListener {
    private Button refreshButton;
    private FrameLayout refreshProgressBar;
    private LinearLayout meetingsContainer;
    private MeetingsAdapter adapter;
    private ListView meetingsList;
    private TextView tapToStartText;
    private TextView emptyText;
    private LinearLayout globalOnlyLayout;
    /**
     * Row chosen by the last long-press or tap, set in onCreateContextMenu; it stays null until a
     * menu has been opened, and that null is how the status callbacks tell an impromptu start from
     * a scheduled one.
     */
    private MeetingInfo selectedMeeting;

    // Injected dependencies
    @Inject
    private OrganizerModel meetingManager;
    /**
     * Runs the network flows (start, end, refresh, impromptu); their outcomes come back through
     * the StatusListener and MeetingsListener callbacks on meetingManager.
     */
    @Inject
    private SessionController sessionController;
    /**
     * Supplies the StorageHolder that joinMeeting2 fills and starts the join flow from it.
     */
    @Inject
    private ConfigHolder sessionFlow;
    /**
     * Only source of the event context attached to the join analytics event.
     */
    @Inject
    private HallwayBinder sessionInfoProvider;

    /**
     * Holds the most recent dialog builder; each dialog path overwrites it, so it never refers to
     * more than one pending dialog.
     */
    private AlertDialog.Builder dialogBuilder = null;

    /**
     * Serializes adapter creation in onCreateView, the posting of list updates in
     * onMeetingsUpdated and the tap handling in onItemClick.
     */
    private final Object lock = new Object();
    /**
     * One analytics builder reused across the start, impromptu and join flows; onCreateView sets
     * its source, and only joinMeeting2 sets its context and origin.
     */
    private AnalyticsTracker.EventBuilder flowLogger = new AnalyticsTracker.EventBuilder();

    // Message codes handled by the UI handler
    private static final int MESSAGE_CONNECTION_LOST = 0;
    /**
     * The codes must stay distinct because messageHandler switches on msg.what; codes 1 to 4
     * expect a string array under "MESSAGEDATA".
     */
    private static final int MESSAGE_START_MEETING = 1;
    private static final int MESSAGE_END_MEETING = 2;
    private static final int MESSAGE_JOIN_MEETING = 3;
    private static final int MESSAGE_START_SESSION = 4;

    /**
     * A private utility method to create a message for the UI Handler.
     *
     * @param id the type of message
     * @param data optional data for the message
     */
    private void sendMessage(int id, String... data) {
        // Obtains a pooled Message whose target is messageHandler, so the work runs on that
        // handler's thread and not inside the caller.
        Message message = Message.obtain(messageHandler, id);
        // When no extra arguments are given, Java passes a zero-length array, so a bundle with an
        // empty array is still attached; MESSAGE_CONNECTION_LOST never reads it.
        if (data != null) {
            Bundle args = new Bundle();
            // The key must match the one messageHandler reads; the values arrive in order, for
            // example {meetingId, meetingKey} for MESSAGE_START_SESSION.
            args.putStringArray("MESSAGEDATA", data);
            message.setData(args);
        }
        // Enqueues the message and returns at once, so the flow starts on a later loop pass after
        // the current click or dialog callback has finished.
        message.sendToTarget();
    }
    /**
     * UI thread handler for running Start meeting which is initiated from the Dashboard
     *
     * @param meetingId is the id of the meeting being started
     */
    private void startMeeting(String meetingId) {
        // Show progress dialog for starting the meeting
        ProgressHelper.dismiss();
        // Dismissing first keeps at most one progress dialog on screen when flows follow each
        // other.
        ProgressHelper.show(getActivity(), this.getString(R.string.Start_Meeting_ProgressDialogMessage), null);
        ProgressHelper.setTitle((String) null);
        // Start this fragment as the status listener
        meetingManager.addStatusListener(this);
        // Store the key in global storage and start the start meeting flow
        MeetingManager.getMeetingSession().setGlobalSessionKey(meetingManager.getGlobalSessionKey());
        // The outcome arrives through onStartMeetingError or onEndMeetingUpdated, which is why
        // this fragment was added as a status listener before the call.
        sessionController.startMeeting(meetingManager.getAccount(), meetingId);

        // Log the start of the flow.
        flowLogger.setDescription("Start session flow started");

        // submit the event
        AnalyticsTracker.getInstance().track(flowLogger.build(), null);

    }

    /**
     * UI thread handler for showing the "Start Session" prompt
     *
     * @param meetingId is the id of the meeting being started
     */
    private void showStartSessionDialog(final String meetingId, final String meetingKey) {
        ProgressHelper.dismiss();
        StartSessionClickListener startSessionListener = new StartSessionClickListener(meetingId, meetingKey);
        // The positive button of this prompt posts MESSAGE_START_SESSION with both ids; the
        // negative button reports an error to the connection manager.
        dialogBuilder =  DialogFactory.createWithButton(getActivity(), 2, R.string.Start_Button,
                startSessionListener, R.string.Start_Session, R.string.Start_session_end_other_sessions);
        // The progress dialog was dismissed above, so this prompt replaces it until the user
        // chooses.
        DialogManager.getInstance().showFromBuilder(dialogBuilder, getActivity());
    }

    /**
     * UI thread handler to end an existing session
     *
     * @param meetingId is the id of the meeting being ended
     */
    private void endSession(String meetingId) {
        ProgressHelper.dismiss();
        ProgressHelper.show(getActivity(), this.getString(R.string.Ending_Session), null);
        meetingManager.addStatusListener(this);
        // Legacy accounts end the session with the account; other accounts pass the current
        // session's token, which requires getCurrentSession to be non-null.
        if (meetingManager.getAccount().isLegacy()) {
            sessionController.endSession(meetingManager.getAccount(), meetingId);
        } else {
            // Using the organizer token to avoid requiring meeting token for the
            // end-session call when the user is the organizer
            sessionController.endSession(meetingManager.getSessionState().getCurrentSession().getToken(), meetingId);
        }

    }

    /**
     * UI thread handler for starting a session
     *
     * @param meetingId is the id of the meeting being started
     */
    private void startSession(String meetingId, String meetingKey) {
        // Entered from the start-session prompt after onStartMeetingError reported reason 6.
        ProgressHelper.dismiss();
        ProgressHelper.show(getActivity(), this.getString(R.string.Start_Meeting_ProgressDialogMessage), null);
        ProgressHelper.setTitle((String) null);
        meetingManager.addStatusListener(this);

        // A non-null meetingId restarts that session; when it is null, meetingKey, which is the
        // selected meeting's id or null for an impromptu start, goes to startMeeting instead.
        if (meetingId != null) {
            meetingManager.addStatusListener(this);
            sessionController.startSession(meetingManager.getAccount(), meetingId);
        } else {
            sessionController.startMeeting(meetingManager.getAccount(), meetingKey);
        }
    }

    /**
     * UI thread handler for running Join meeting
     *
     * @param meetingId is the id of the meeting being joined
     */
    private void joinMeeting2(String meetingId) {
        // Replaces any open progress dialog with the joining message before the join flow is set
        // up.
        ProgressHelper.dismiss();
        ProgressHelper.show(getActivity(), this.getString(R.string.Joining_Session_Progress), null);

        // retrieve the global session id
        String  globalSessionKey = meetingManager.getGlobalSessionKey();

        ProgressHelper.setTitle((String) null);

        MeetingSession meetingSession = MeetingManager.getMeetingSession();
        // The shared MeetingSession is filled with this meeting's id, an empty password and the
        // key before the join flow reads it.
        meetingSession.setMeetingId(meetingId);
        meetingSession.setPassword("");
        meetingSession.setGlobalSessionKey(globalSessionKey);

        // Update storage holder with session id
        StorageHolder storageHolder = this.sessionFlow.getStorageHolder();
        // The storage holder gets the same id and key and is marked as joining; all of this is
        // done before startJoin.
        storageHolder.setMeetingId(meetingId);
        storageHolder.setGlobalSessionKey(globalSessionKey);
        storageHolder.setJoining(true);
        // Only this copy of the key is trimmed; the session and storage holder keep it unchanged.
        GlobalSettings.getInstance().setGlobalSessionKey( globalSessionKey.trim() );

        // Start Join flow
        LogEntry.info("** JOIN FLOWS ** 4. MyMeetingsFragment joinMeeting() call");
        // Called last, after the session, storage holder and global settings have been filled.
        sessionFlow.startJoin();

        // Log the start of the flow.
        flowLogger.setContext(sessionInfoProvider.getEventContext());
        flowLogger.setDescription("Join session flow started");
        flowLogger.setOrigin(AnalyticsTracker.EventBuilder.Origin.manual);

        // submit the event
        AnalyticsTracker.getInstance().track(flowLogger.build(), null);


    }

    /*
     * Reloads the list of a user's meetings.
     */
    private synchronized void loadMeetings() {
        // Show loading state view on UI thread
        getActivity().runOnUiThread(new Runnable() {
            // All view work runs on the UI thread even when a background callback calls
            // loadMeetings, as DeleteMeetingCallback does.
            @Override
            public void run() {
                // The spinner is shown first so that both branches below end in showContentState,
                // either at once or through onMeetingsUpdated.
                showLoadingState();

                // Online, only the empty-state text is chosen now, by account type, and the list
                // itself arrives later through onMeetingsUpdated.
                if (NetworkMonitor.getInstance().isConnected()) {
                    if(meetingManager.getAccount().isLegacy()) {
                        emptyText.setText(R.string.NoScheduledMeetingsOnLegacy);
                    } else {
                        emptyText.setText(R.string.NoScheduledMeetingsOnGlobal);
                    }

                    // Refresh meeting list
                    sessionController.refreshMeetings();

                } else {
                    // Offline, the list is cleared and the state ends at once with the
                    // not-connected text.
                    adapter.clear();
                    emptyText.setText(R.string.NotConnectedToInternet);
                    showContentState();
                }
            }
        });
    }

    /**
     * Dims the list and shows the spinner; showContentState undoes both steps.
     */
    private void showLoadingState() {
        // Apply activity indicator (progress spinner) and fade out view
        AlphaAnimation mLanding_Animation_Fade = new AlphaAnimation(1.0F, 0.25F);
        // With fillAfter the container keeps its final 0.25 alpha after the animation ends,
        // instead of snapping back to full opacity.
        mLanding_Animation_Fade.setFillAfter(true);
        meetingsContainer.setAnimation(mLanding_Animation_Fade);
        refreshProgressBar.setVisibility(View.VISIBLE);

        // Hide empty state text
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Undoes showLoadingState, fading the list from 0.25 back to full alpha and hiding the
     * spinner.
     */
    private void showContentState() {
        // Show empty state if adapter is null or empty
        if(adapter == null || adapter.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }

        // Fade in view and remove progress spinner
        AlphaAnimation mLanding_Animation_Fade = new AlphaAnimation(0.25F, 1.0F);
        mLanding_Animation_Fade.setFillAfter(true);
        meetingsContainer.setAnimation(mLanding_Animation_Fade);
        refreshProgressBar.setVisibility(View.GONE);
    }

    /*
     * LoginErrorListener Implementations
     */

    @Override
    public void onInvalidCredentials() {
        // The builder is made on the calling thread and the dialog is created and shown on the UI
        // thread; this pattern repeats in the other login-error callbacks.
        final AlertDialog.Builder dialog = DialogFactory.create(getActivity(), 3,
                new GlobalCommerceClickListener(), R.string.Login_Error_Title, R.string.Login_Invalid_Credentials);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(dialog.create(), getActivity());
            }
        });
    }

    @Override
    public void onStartMeetingError(int reason) {
        // Remove StartMeeting listener
        meetingManager.removeStatusListener(this);
        // The listener is removed first, so every reason below ends this start attempt's status
        // updates unless a later flow adds the listener again.
        String message;
        String title;
        switch (reason) {
            // Reason 3 also refreshes the list so the stale meeting drops out, then shows the
            // expired-meeting text.
            case 3:
                sessionController.refreshMeetings();
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Meeting_expired);
                break;
            // Reason 6 shows the start-session prompt for the current session instead of an error.
            // With no selected meeting, as after Meet Now, the key is null, and startSession then
            // restarts the session by its id alone.
            case 6:
                if (selectedMeeting == null) {
                    showStartSessionDialog(meetingManager.getSessionState().getCurrentSession().getId().toString(), null);
                    return;
                }
                showStartSessionDialog(meetingManager.getSessionState().getCurrentSession().getId().toString(), selectedMeeting.getDetails().getId().toString());
                return;
            case 0:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.StartMeeting_SessionExpired);
                break;
            case 20:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Webinar_Already_Running_On_Account);
                break;
            // Reason 1 returns with no dialog and leaves the progress dialog as it is.
            case 1:
                return;
            default:
                title = getString(R.string.Unable_to_start_meeting);
                message = getString(R.string.Unexpected_error_try_again);
                break;
        }

        // Only the error reasons reach here; the progress dialog is closed before the error dialog
        // is shown.
        ProgressHelper.dismiss();
        dialogBuilder = DialogFactory.createWithText(getActivity(), 5, null, title, message);
        DialogManager.getInstance().showFromBuilder(dialogBuilder, getActivity());
    }

    @Override
    public void onLoginUnrecoverableError() {
        LogEntry.info("getMeetings failed MyMeetingsFragment onLoginUnrecoverableError");
        final AlertDialog.Builder dialog = DialogFactory.create(getActivity(), 3,
                new GlobalCommerceClickListener(), R.string.Login_Error_Title, R.string.Join_Failed_Message);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(dialog.create(), getActivity());
            }
        });
    }

    /**
     * Status callback for endSession; only reason 1 counts as success.
     */
    @Override
    public void onEndMeetingUpdated(int reason) {
        // Remove end meeting listener
        meetingManager.removeStatusListener(this);

        switch (reason) {
            case 1:
                // If the meeting was ended, start the meeting
                meetingManager.addStatusListener(this);
                // With no selected meeting, the end came from the Meet Now path, so an impromptu
                // meeting is started; otherwise the selected meeting is started again.
                if (selectedMeeting == null) {
                    // Start impromptu meeting
                    sessionController.startImpromptuMeeting(meetingManager.getAccount());
                    break;
                }
                // Start meeting
                sessionController.startMeeting(meetingManager.getAccount(), selectedMeeting.getDetails().getId().toString());
                break;
            default:
                // Failure path: the progress dialog is closed, the list is refreshed and an error
                // dialog is shown.
                meetingManager.removeStatusListener(this);
                ProgressHelper.dismiss();
                sessionController.refreshMeetings();
                dialogBuilder = DialogFactory.create(getActivity(), 5, null, R.string.End_Meeting_Error_Title, R.string.Join_Failed_Message);
                DialogManager.getInstance().showFromBuilder(dialogBuilder, getActivity());
                LogEntry.info("MyMeetingsFragment.onEndMeetingUpdated(): Unknown response code");
                break;
        }
    }

    @Override
        public void onAccountLocked() {
            // Same pattern as onInvalidCredentials with the account-locked message;
            // GlobalCommerceClickListener handles its buttons.
            final AlertDialog.Builder dialog = DialogFactory.create(getActivity(), 3,
                    new GlobalCommerceClickListener(), R.string.Login_Error_Title, R.string.Login_Account_Locked);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().show(dialog.create(), getActivity());
                }
            });
        }

        @Override
        public void onNoG2MPlan() {
            // Built with a different DialogFactory type argument than the other login errors, but
            // with the same click listener.
            final AlertDialog.Builder dialog = DialogFactory.create(getActivity(), 4,
                    new GlobalCommerceClickListener(), R.string.Login_Error_Title, R.string.Account_Doesnt_Have_G2M_Plan_Message);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().show(dialog.create(), getActivity());
                }
            });
        }

        @Override
        public void onPasswordResetRequired() {
            // Built directly so it can have both a close button and a reset button; one listener
            // serves both, telling them apart by `which`.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            PasswordResetClickListener resetListener = new PasswordResetClickListener();
            dialog.setTitle(R.string.Password_Reset_Required_Dialog_Title);
            dialog.setMessage(R.string.Password_Reset_Required_Dialog_Message);
            dialog.setNegativeButton(R.string.Close_button, resetListener);
            dialog.setPositiveButton(R.string.Reset_Password_Button, resetListener);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().show(dialog.create(), getActivity());
                }
            });
        }

        /**
         * Only the positive button opens a page; any button, the negative one included, dismisses
         * the dialog.
         */
        class PasswordResetClickListener implements DialogInterface.OnClickListener {
            private PasswordResetClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        // The reset address comes from a format string filled with the global
                        // session key.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Password_Reset_URL, meetingManager.getGlobalSessionKey())));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                dialog.dismiss();
            }
        }

        /*
         * GlobalOnlyListener Implementations
         */

        @Override
        public void showGlobalOnlyBanner()
        {
            // Show global only banner if the user is in global mode
            if (globalOnlyLayout != null && !meetingManager.getAccount().isLegacy()) {
                // globalOnlyLayout is null until onCreateView has run, and the banner is shown
                // only for non-legacy accounts.
                globalOnlyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideGlobalOnlyBanner() {
            // Hiding is posted to the UI thread; globalOnlyLayout is still null-checked because
            // the callback can arrive before the view exists.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (globalOnlyLayout != null) {
                        globalOnlyLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Handles the buttons of the login-error dialogs: positive opens the fixed commerce
         * address, and any button then dismisses.
         */
        class GlobalCommerceClickListener implements DialogInterface.OnClickListener {
            private GlobalCommerceClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Global_Commerce_URL)));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                dialog.dismiss();
            }
        }


    /*
     * MeetingsListener Implementations
     */

    @Override
    public void onMeetingsUpdated() {
        // The lock covers only the posting of the runnable; the list is read and applied later on
        // the UI thread, outside the lock.
        synchronized(lock) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the runnable runs, not when the callback fired, so
                    // bursts of updates all show the newest list.
                    List<MeetingInfo> meetingList = meetingManager.getMeetings();

                    // With no adapter yet, the method skips the list and text and only restores
                    // the view state.
                    if (adapter != null) {
                        adapter.setMeetings(meetingList);

                        // Set tapToStart visibility
                        if (meetingList.isEmpty()) {
                            tapToStartText.setText("");
                        } else {
                            tapToStartText.setText(R.string.TapToStartMeeting);
                        }
                    }

                    showContentState();
                }
            });
        }
    }

    @Override
    public void onMeetingsCleared() {
        // Only the hint and view state are reset here; the adapter keeps its rows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear existing meetings from view
                tapToStartText.setText("");
                showContentState();
            }
        });
    }

    /*
     * Callback methods
     * android.view.View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Clicks on refreshProgressBar, which also has this listener, match no case and do
        // nothing; because a listener is set, the overlay takes those touches instead of the list
        // below.
        switch (v.getId()) {
        case R.id.refreshMeetings:
            // The analytics event is dispatched before the reload, whatever the connectivity.
            EventDispatcher2.dispatch( EventDispatcher2.createEvent( EventType.HOST_REFRESHMEETINGS_SELECTED ) );
            // Refresh all Meetings
            loadMeetings();
            break;
        case R.id.schedule_btn:
            EventDispatcher2.dispatch( EventDispatcher2.createEvent( EventType.HOST_SCHEDULEMEETING_SELECTED ) );
            // Offline, the lost-connection dialog is posted through the handler instead of
            // scheduling.
            if (!NetworkMonitor.getInstance().isConnected()) {
                sendMessage(MESSAGE_CONNECTION_LOST);
            } else {
                meetingManager.scheduleMeeting();
            }
            break;
        case R.id.meetnow_btn:
            // Start impromptu meeting
            G2MApplication.getInstance().setMeetingSource(ConnectionManager.Source.HOST_MEETNOW);
            if (!NetworkMonitor.getInstance().isConnected()) {
                sendMessage(MESSAGE_CONNECTION_LOST);
            } else {
                ProgressHelper.dismiss();
                ProgressHelper.show(getActivity(), this.getString(R.string.Start_Meeting_ProgressDialogMessage), null);
                ProgressHelper.setTitle((String) null);
                // Start this fragment as the status listener
                meetingManager.addStatusListener(this);
                // Start the start impromptu meeting flow
                sessionController.startImpromptuMeeting(meetingManager.getAccount());

                // Log the start of the flow.
                flowLogger.setDescription("Start impromptu session flow started");

                // submit the event
                AnalyticsTracker.getInstance().track(flowLogger.build(), null);

            }
            break;
        }
    }

    /*
     * Handles ContextMenu onClicks
     */

    @Override
    public boolean onContextItemSelected(MenuItem item)  {
        // Handles only items of this fragment's menu group, and only after onCreateContextMenu has
        // stored a meeting.
        if (item.getGroupId() == R.id.MyMeetingsGroup && selectedMeeting != null) {
            getActivity().closeContextMenu();
            // If network is not available then show the "No Network Connection" banner
            if (!NetworkMonitor.getInstance().isConnected()) {
                sendMessage(MESSAGE_CONNECTION_LOST);
                return super.onContextItemSelected(item);
            }

            // Each case adds its ACTION field, and the event is dispatched once after the switch.
            EventDispatcher2.Event eventBuilder = EventDispatcher2.createEvent( EventType.HOST_MEETING_SELECTED );

            switch (item.getItemId()) {
            case R.id.MyMeetingsMenuStartMeeting:
                eventBuilder.put( EventField.ACTION, "Start" );
                // Get the meeting for the position clicked
                G2MApplication.getInstance().setMeetingSource(ConnectionManager.Source.SCHEDULED_MEETING);
                // Posting runs startMeeting after the menu has closed, with the id taken now from
                // selectedMeeting.
                sendMessage(MESSAGE_START_MEETING, selectedMeeting.getDetails().getId().toString());
                break;
            case R.id.MyMeetingsMenuEndMeeting:
                eventBuilder.put( EventField.ACTION, "End" );
                // prompt to confirm ending the meeting
                EndMeetingClickListener endMeetingListener = new EndMeetingClickListener(selectedMeeting.getDetails().getId().toString());
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(R.string.End_Meeting_Dialog_Title);
                // The message resource is a format string that takes the meeting subject as its
                // one argument.
                dialogBuilder.setMessage(String.format(getString(R.string.End_Meeting_Dialog_Message), selectedMeeting.getDetails().getSubject()));
                dialogBuilder.setPositiveButton(R.string.End_Button, endMeetingListener);
                dialogBuilder.setNegativeButton(R.string.Cancel_Button, endMeetingListener);
                dialogBuilder.setIcon(0);
                DialogManager.getInstance().show(dialogBuilder.create(), getActivity());
                break;
            case R.id.MyMeetingsMenuEditMeeting:
                eventBuilder.put( EventField.ACTION, "Edit" );
                meetingManager.editMeeting(selectedMeeting);
                break;
            case R.id.MyMeetingsMenuDeleteMeeting:
                eventBuilder.put( EventField.ACTION, "Delete" );
                // prompt to confirm deleting the meeting
                DeleteMeetingClickListener deleteMeetingListener = new DeleteMeetingClickListener(selectedMeeting.getDetails().getId().toString());
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(R.string.Delete_Meeting_Dialog_Title);
                dialogBuilder.setMessage(String.format(getString(R.string.Delete_Meeting_Dialog_Message), selectedMeeting.getDetails().getSubject()));
                dialogBuilder.setPositiveButton(R.string.Delete_Meeting_Menu_Item, deleteMeetingListener);
                dialogBuilder.setNegativeButton(R.string.Cancel_Button, deleteMeetingListener);
                dialogBuilder.setIcon(0);
                DialogManager.getInstance().show(dialogBuilder.create(), getActivity());
                break;
            case R.id.MyMeetingsMenuInviteOthers:
                eventBuilder.put( EventField.ACTION, "Invite" );
                // The invite step is handed to PermissionHelper with the selected meeting.
                new PermissionHelper(getActivity(), selectedMeeting).show();
                break;
            case R.id.MyMeetingsMenuJoinMeeting:
                eventBuilder.put( EventField.ACTION, "Join" );
                // Any pending reconnect is cancelled before the join is posted.
                ConnectionNotifier.getInstance().cancelReconnect();
                // Join the meeting
                G2MApplication.getInstance().setMeetingSource(ConnectionManager.Source.SCHEDULED_MEETING);
                sendMessage(MESSAGE_JOIN_MEETING, selectedMeeting.getDetails().getId().toString());
                break;
            }

            // Dispatched for every item of the group; an item with no case above is sent without
            // an ACTION field.
            EventDispatcher2.dispatch( eventBuilder );
        }

        // Always passes to the superclass, also after handling the item.
        return super.onContextItemSelected(item);
    }

        /**
         * Confirm dialog for ending a meeting: only the positive button posts MESSAGE_END_MEETING
         * with the captured id.
         */
        class EndMeetingClickListener implements DialogInterface.OnClickListener {
            private String meetingId;

            private EndMeetingClickListener(String meetingId) {
                super();
                this.meetingId = meetingId;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the switch, so it closes for any button.
                dialog.dismiss();
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    sendMessage(MESSAGE_END_MEETING, meetingId);
                    break;
                }
            }
        }

        /**
         * Confirm dialog for deleting: the positive button dims the list and sends the delete, and
         * the callback reloads the list.
         */
        class DeleteMeetingClickListener implements DialogInterface.OnClickListener {
            private String meetingId;

            private DeleteMeetingClickListener(String meetingId) {
                super();
                this.meetingId = meetingId;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The loading state is applied here, on the dialog's thread;
                    // DeleteMeetingCallback undoes it through loadMeetings or showContentState.
                    showLoadingState();
                    VideoStatus.getInstance().deleteMeeting(meetingManager.getAccount(), meetingId, new DeleteMeetingCallback());
                    break;
                }
            }
        }

        /**
         * Buttons of the start-session prompt from showStartSessionDialog; both ids travel with
         * the message.
         */
        class StartSessionClickListener implements DialogInterface.OnClickListener {
            private String meetingId;
            private String meetingKey;

            private StartSessionClickListener(String meetingId, String meetingKey) {
                super();
                this.meetingId = meetingId;
                this.meetingKey = meetingKey;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // meetingKey may be null, and startSession then picks its branch by meetingId.
                    sendMessage(MESSAGE_START_SESSION, meetingId, meetingKey);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining reports error 51 only when the application has a connection
                    // manager.
                    ConnectionManager connectionManager = G2MApplication.getInstance().getConnectionManager();
                    if (connectionManager != null) {
                        connectionManager.reportError(51);
                    }
                    break;
                }
            }
        }

        /*
         * RequestCallback Implementations
         */
        class DeleteMeetingCallback implements RequestCallback {
            /**
             * Handles the result of VideoStatus.deleteMeeting: the list is reloaded for every
             * status, and a dialog is shown for failures only.
             */
            private DeleteMeetingCallback() {
            }

            @Override
            public void onResult(int status, Object object) {
                // The reload runs first for every status, so status 1 can return at once and
                // loadMeetings restores the view.
                loadMeetings();
                int messageId;
                switch (status) {
                case 1:
                    return;
                case 0:
                    // Each failure status picks its message; for example status 3 shows the
                    // does-not-exist text.
                    messageId = R.string.StartMeeting_SessionExpired;
                    break;
                case 3:
                    messageId = R.string.Meeting_Does_Not_Exist;
                    break;
                // Other failures
                default:
                    messageId = R.string.Unexpected_error_try_again;
                    break;
                }

                // Show failure message
                final AlertDialog.Builder builder = DialogFactory.create(getActivity(), 5, null, R.string.Delete_Meeting_Failed_Title, messageId);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContentState();
                        DialogManager.getInstance().show(builder.create(), getActivity());
                    }
                });
            }
        }


    /*
     * Android Lifecycle methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the source once for every analytics event built by this fragment.
        flowLogger.setSource("MyMeetingsFragment");

        // Registering the listener and building the adapter under the lock keeps onMeetingsUpdated
        // from posting in between them.
        synchronized (lock) {
            // Set up the Adapter for this list.
            meetingManager.addMeetingsListener(this);

            List<MeetingInfo> currentMeetingList = meetingManager.getMeetings();
            // A null list from the model becomes an empty list, so the adapter always has a list
            // to start with.
            adapter = new MeetingsAdapter( getActivity(), R.id.meetingSubject,  currentMeetingList == null ? new ArrayList<MeetingInfo>() : currentMeetingList );
        }

        View v = inflater.inflate(R.layout.mymeetings, container, false);

        meetingsContainer = (LinearLayout) v.findViewById(R.id.MyMeetingsContainer);

        tapToStartText = (TextView) v.findViewById(R.id.tapToStart);
        meetingsList = (ListView) v.findViewById(R.id.myMeetingsList);

        // android.R.id.empty is the list's empty view, and the empty text lives inside it.
        LinearLayout emptyView = (LinearLayout) v.findViewById(android.R.id.empty);
        emptyText = (TextView) emptyView.findViewById(R.id.emptyView);

        // The refresh button is looked up inside the info bar
        LinearLayout infoBar = (LinearLayout)v.findViewById(R.id.infoBar);
        // The refresh button is looked up inside infoBar, so it must be a child of that bar in the
        // layout.
        refreshButton = (Button) infoBar.findViewById(R.id.refreshMeetings);
        refreshButton.setOnClickListener(this);

        //Process the actions listed below if an item in the list is clicked
        meetingsList.setOnItemClickListener(this);
        // The adapter and empty view must be set before the first onMeetingsUpdated; the adapter
        // was built above.
        meetingsList.setAdapter(adapter);
        meetingsList.setEmptyView(emptyView);

        // long-click context menu handling
        registerForContextMenu(meetingsList);

        View meetNowButton = v.findViewById(R.id.meetnow_btn);
        meetNowButton.setOnClickListener(this);

        View scheduleMeetingButton = v.findViewById(R.id.schedule_btn);
        scheduleMeetingButton.setOnClickListener(this);

        // The layout must contain these views; later calls use them without null checks, except
        // for globalOnlyLayout.
        globalOnlyLayout = (LinearLayout) v.findViewById(R.id.global_only_layout);

        refreshProgressBar = (FrameLayout) v.findViewById(R.id.myMeetingsRefreshProgressBar);
        // The overlay gets this fragment as its click listener, which onClick ignores by falling
        // through its switch.
        refreshProgressBar.setOnClickListener(this);

        // The global-only listener is always added, but the login-error listener is added only
        // when already logged in, and the banner is then shown for non-legacy accounts.
        meetingManager.addGlobalOnlyListener(this);
        if(meetingManager.isLoggedIn()){
            if (!meetingManager.getAccount().isLegacy()) {
                globalOnlyLayout.setVisibility(View.VISIBLE);
            }
            meetingManager.addLoginErrorListener(this);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Removes all four listeners registered by this fragment, so model callbacks no longer
        // reach views that have been destroyed.
        super.onDestroyView();
        if (meetingManager != null) {
            meetingManager.removeMeetingsListener(this);
            meetingManager.removeStatusListener(this);
            meetingManager.removeLoginErrorListener(this);
            meetingManager.removeGlobalOnlyListener(this);
            // Undoes registerForContextMenu from onCreateView.
            unregisterForContextMenu(meetingsList);
            LogEntry.debug("MyMeetingsFragment.onDestroyView() called");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The list is the only view registered for a context menu, so the info is an
        // AdapterContextMenuInfo whose position indexes the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Save the meeting clicked to perform the action on selection
        selectedMeeting = adapter.getItem(info.position);

        // Set title
        menu.setHeaderTitle(selectedMeeting.getDetails().getSubject());

        // Apply the menu for the row clicked
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.mymeetings_menu, menu);

        // Hide menu items depending upon which state we're in
        if (meetingManager.getAccount().isLegacy()) {
            // Legacy accounts lose Edit, Delete and Invite whatever the meeting's state.
            menu.findItem(R.id.MyMeetingsMenuEditMeeting).setVisible(false);
            menu.findItem(R.id.MyMeetingsMenuDeleteMeeting).setVisible(false);
            menu.findItem(R.id.MyMeetingsMenuInviteOthers).setVisible(false);
        }
        // Display "Join Meeting" if active, else allow for user to edit and delete the meeting
        if (selectedMeeting.getDetails().isActive()) {
            menu.findItem(R.id.MyMeetingsMenuStartMeeting).setVisible(false);
            menu.findItem(R.id.MyMeetingsMenuEditMeeting).setVisible(false);
            menu.findItem(R.id.MyMeetingsMenuDeleteMeeting).setVisible(false);
        } else {
            menu.findItem(R.id.MyMeetingsMenuJoinMeeting).setVisible(false);
            menu.findItem(R.id.MyMeetingsMenuEndMeeting).setVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // A plain tap also opens the context menu; the parent check skips views that are no longer
        // attached.
        synchronized(lock) {
            if (v.getParent() != null) {
                getActivity().openContextMenu(v);
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the list, but only when logged in; otherwise the list stays as it
        // is.
        super.onResume();

        // Get upcoming meetings list when fragment loads
        if (meetingManager.isLoggedIn()) {
            loadMeetings();
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the fragment; every flow below runs there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            // Each start, end or join code reads the ids that sendMessage stored and calls the
            // matching flow method.
            switch (msg.what) {
            case MESSAGE_CONNECTION_LOST:
                // display the "No Network Connectivity" banner
                dialogBuilder = DialogFactory.create(getActivity(), 3, null,
                        R.string.Lost_Connection_Title, R.string.Lost_Connection);
                DialogManager.getInstance().show(dialogBuilder.create(), getActivity());
                break;

            case MESSAGE_START_MEETING:
                // fields[0] is always the meeting id passed by the sender.
                String[] fields = msg.getData().getStringArray("MESSAGEDATA");
                startMeeting(fields[0]);
                break;

            case MESSAGE_END_MEETING:
                fields = msg.getData().getStringArray("MESSAGEDATA");
                endSession(fields[0]);
                break;

            case MESSAGE_START_SESSION:
                fields = msg.getData().getStringArray("MESSAGEDATA");
                // fields[1] is the meeting key, which may be null.
                startSession(fields[0], fields[1]);
                break;

            case MESSAGE_JOIN_MEETING:
                fields = msg.getData().getStringArray("MESSAGEDATA");
                joinMeeting2(fields[0]);
                break;

            default:
                break;
            }
        }
    };
}
