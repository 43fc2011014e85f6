/*
 * Drives the pre-meeting waiting screen and the organizer's path from login to starting a session.
 * onCreateView and refreshMeetingDetails fill the screen from MeetingManager's current
 * MeetingInfo. Tapping the organizer-login row opens LoginDialogFragment, which validates input
 * and calls loginService.login with a LoginResponseCallback. A successful login leads, directly or
 * through OrganizerSettingsCallback, to startMeeting, and its outcome returns through
 * onServiceResponse; code 6 offers to end other sessions, after which onEndSessionResult retries
 * the start. sessionManager is paused while the login dialog is built and resumed when cancel,
 * back or error dialogs close.
 */
package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.google.inject.Inject;

import java.util.Date;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;

import unnamed.ActivityCallback;
import unnamed.AlertDialogFactory;
import unnamed.AudioRouterApi;
import unnamed.ConfigHolder;
import unnamed.ConnectionDialogListeners;
import unnamed.ConnectionManager;
import unnamed.DeviceUtils;
import unnamed.DialogManager;
import unnamed.DuplicateAttendeeDialog;
import unnamed.EmailValidator;
import unnamed.LogEntry;
import unnamed.MeetingInfo;
import unnamed.MeetingManager;
import unnamed.MeetingSession;
import unnamed.MeetingStatus;
import unnamed.OrganizerModel;
import unnamed.OrganizerSettings;
import unnamed.ProgressDialogHelper;
import unnamed.ProtocolInfo;
import unnamed.RequestCallback;
import unnamed.SessionCredentials;
import unnamed.TimeTextUtil;
import unnamed.UserRole;
import unnamed.VideoStatus;

/**
 * RoboGuice keeps one instance per context; the fragment registers as a listener with
 * MeetingManager and sessionManager in onCreate and removes itself in onDestroy.
 */
@ContextSingleton
public class HallwayFragment extends RoboFragment implements View.OnClickListener, View.OnTouchListener,
        ConfigHolder.Listener, MeetingSession.Listener, OrganizerModel.Listener, ActivityCallback
{
    /**
     * Static, so shared across instances; the login dialog pauses it when built, and the cancel,
     * back and error paths resume it.
     */
    @Inject
    private static ConfigHolder sessionManager;

    /**
     * This fragment is added as its listener just before a start or end-sessions request, and
     * removed in onServiceResponse or on a failed end-sessions result.
     */
    @Inject
    private static OrganizerModel meetingManager;
    
    private TextView dateText;
    private TextView timeText;
    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private TextView meetingIdText;
    private TextView organizerNameText;
    private TextView meetingSubjectText;
    private LinearLayout organizerLoginLayout;
    /**
     * Created once in onCreate and shown again on each click of the login row, so the last typed
     * email survives between openings.
     */
    private LoginDialogFragment loginDialog;
    /**
     * Kept so showLostConnectionDialog does not build a second dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    private Dialog connectionDialog;
    
    /**
     * Overwritten by refreshMeetingDetails with the meeting's organizer name, which may be null.
     */
    private String organizerName = "";
    /**
     * Makes connectionMonitor start only on the first onCreateView; later view recreations build a
     * new monitor without starting it.
     */
    private boolean firstResume = true;
    
    private ConnectionManager connectionMonitor = null;

    @Inject
    private AudioRouterApi loginService;


    /**
     * Created on the UI thread in the code 6 branch of onServiceResponse and dismissed through
     * DialogManager by EndSessionListener.
     */
    private Dialog endSessionDialog;

    /**
     * Handles the end-other-sessions prompt. The positive button ends the other sessions and waits
     * for onEndSessionResult, while negative, the back key or any other button discards the
     * credentials and resumes sessionManager.
     */
    class EndSessionListener implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener
    {

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {

            DialogManager.getInstance().dismissDialog(endSessionDialog);

            switch (whichButton)
            {
                case DialogInterface.BUTTON_NEGATIVE:
                {
                    ConnectionManager conn = G2MApplication.getInstance().getConnection();
                    if (conn != null)
                    {
                        // Request 51 is sent only when a connection exists; either way execution
                        // continues into the default branch.
                        conn.sendRequest(51);
                    }
                    // fall through and abandon the login
                }
                default:
                {
                    // Shared reset path: clearing credentials and the logged-in flag before resume
                    // returns the hallway to its not-logged-in state.
                    UserRole cred = UserRole.getInstance();
                    cred.setCredentials((SessionCredentials) null);
                    sessionManager.getLoginState().setLoggedIn(false);
                    sessionManager.resume();
                    break;
                }

                case DialogInterface.BUTTON_POSITIVE:
                {
                    ProgressDialogHelper
                        .show(
                            getActivity(),
                            getString(R.string.Ending_Session),
                            null);
                    // Registered here so onEndSessionResult receives the outcome of the request
                    // below.
                    meetingManager.addListener(HallwayFragment.this);

                    SessionCredentials credentials = UserRole.getInstance().getCredentials();
                    // Falls back to the organizer session's meeting credentials when the stored
                    // user credentials are not valid.
                    if (!credentials.isValid())
                    {
                        credentials = meetingManager.getOrganizerSession().getMeeting().getCredentials();
                    }
                    DeviceUtils.endOtherSessions(credentials,
                            meetingManager.getOrganizerSession().getMeeting().getMeetingId().toString());
                    break;
                }
            }
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {

            boolean handled = false;

            // Back mirrors the default button branch; other keys return false so the dialog
            // handles them normally.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                handled = true;
                DialogManager.getInstance().dismissDialog(endSessionDialog);
                // abandon attempt to log in
                UserRole cred = UserRole.getInstance();
                cred.setCredentials((SessionCredentials) null);
                sessionManager.getLoginState().setLoggedIn(false);
                sessionManager.resume();

            }
            return (handled);
        }

    }

    /**
     * Collects the organizer's email and password. Building the dialog pauses sessionManager, and
     * cancel, back and the error dialogs raised after a failed check or login resume it.
     */
    class LoginDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
            DialogInterface.OnKeyListener, TextView.OnEditorActionListener
    {
        private View loginView;
        private EditText emailField;
        private EditText passwordField;
        
        /**
         * Both submit routes, the positive button and the keyboard's done action, end here. The
         * dialog is dismissed before validation, so any error appears in a separate dialog and the
         * user reopens the login row to retry.
         */
        private void submitLogin()
        {
            // remember the entered address for the next time the dialog opens
            email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            // A failure to hide the keyboard is swallowed because the login can go ahead without
            // it.
            try
            {
                // Hide the soft keyboard before attempting to log in
                InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginView.getWindowToken(), 0);
            } catch (Exception ex)
            {
                // If there's some reason we can't get the
                // IMM, not big deal.
                ;
            }
            
            dismiss();

            // -1 marks no error. Each check below may overwrite it, so when several fail the last
            // one wins: an empty password plus an empty email ends as Email_Required.
            int errorMessage = -1;

            // Validate the user
            if (TextUtils.isEmpty(password))
            {
                errorMessage = R.string.Login_Invalid_Credentials;
            }
            if (!TextUtils.isEmpty(email))
            {
                EmailValidator.Result validationCode = EmailValidator.validate(email);
                if (validationCode != EmailValidator.Result.VALID)
                {
                    switch (validationCode)
                    {
                        case ILLEGAL_CHARS:
                        {
                            errorMessage = R.string.Email_Message2;
                            break;
                        }
                        case ILLEGAL_FORMAT:
                        {
                            errorMessage = R.string.Email_Message1;
                            break;
                        }
                        case INVALID_DOMAIN:
                        {
                            errorMessage = R.string.Email_Message3;
                            break;
                        }
                    }
                }
            }
            else
            {
                errorMessage = R.string.Email_Required;
            }

            if (errorMessage != -1)
            {
                showErrorDialog(R.string.Login_Error_Title, errorMessage);
            }
            else
            {
                // The progress dialog stays up until LoginResponseCallback reaches startMeeting,
                // the password-reset branch, or a path through showErrorDialog that dismisses it.
                ProgressDialogHelper.show(getActivity(), getString(R.string.Logging_In), null);
                
                loginService.login(email, password, new LoginResponseCallback());
                
            }
        }
        
        /**
         * Kept on the dialog fragment so the last trimmed address refills emailField each time the
         * dialog is rebuilt.
         */
        private String email = "";
        
        public LoginDialogFragment()
        {
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
            case DialogInterface.BUTTON_POSITIVE:
            {
                submitLogin();
                break;
            }
            // Cancel only dismisses and resumes; no login is attempted.
            case DialogInterface.BUTTON_NEGATIVE:
            {
                dismiss();
                sessionManager.resume();
            }
            }
        }
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Paused each time the dialog is built; the cancel button, back key and onStop resume
            // it.
            sessionManager.pause();
            
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.Login_Button);
            
            loginView = getActivity().getLayoutInflater().inflate(R.layout.hallway_login_dialog, null);
            
            emailField = ((EditText) loginView.findViewById(R.id.HallwayLoginEmail));
            emailField.setText(email);
            // set focus to the end of the text view
            emailField.setSelection(emailField.getText().length());
            
            passwordField = ((EditText) loginView.findViewById(R.id.HallwayLoginPassword));
            // Only the password field submits from the keyboard's done action.
            passwordField.setOnEditorActionListener(this);
            
            builder.setView(loginView);
            
            builder.setNegativeButton(R.string.Cancel_Button, this);
            builder.setPositiveButton(R.string.Login_Button, this);
            builder.setOnKeyListener(this);
            return builder.create();
        }
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Other editor actions return false so the framework applies its default handling.
            if (EditorInfo.IME_ACTION_DONE == actionId)
            {
                submitLogin();
                return true;
            }
            return false;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {

            boolean handled = false;

            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                handled = true;

                dismiss();
                sessionManager.resume();

            }
            return (handled);
        }

    }


    /**
     * Interprets the login reply. opResult 1 with non-null credentials dispatches on the account's
     * login status, and anything else maps opResult to an error message.
     */
    class LoginResponseCallback implements RequestCallback
    {

        @Override
        public void onResult(int opResult, Object result)
        {
            final SessionCredentials cred = (SessionCredentials) result;

            // Example: opResult 1 with status 0 stores the credentials and starts the meeting, or
            // first fetches organizer settings; opResult 0 shows the invalid-credentials error.
            if (opResult == 1 && cred != null)
            {                
                switch (cred.getLoginStatus())
                {
                    // Credentials are cleared here without going through showErrorDialog, so the
                    // progress dialog is dismissed explicitly and resume is left to the reset
                    // dialog's buttons or back key.
                    case 3: // password reset required
                    {

                        ProgressDialogHelper.dismiss();
                        // log out so any saved credentials are cleared
                        UserRole userRole = UserRole.getInstance();
                        userRole.setCredentials((SessionCredentials) null);
                        sessionManager.getLoginState().setLoggedIn(false);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        PasswordResetListener listener = new PasswordResetListener();

                        builder.setTitle(R.string.Password_Reset_Required_Dialog_Title);
                        builder.setMessage(R.string.Password_Reset_Required_Dialog_Message);
                        builder.setNegativeButton(R.string.Close_button, listener);
                        builder.setPositiveButton(R.string.Reset_Password_Button, listener);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        // Back dismisses and resumes like the Close button; other keys are left to
                        // the dialog.
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    dialog.dismiss();
                                    sessionManager.resume();
                                    return true;
                                }
                                else
                                {
                                    return false;
                                }
                            }
                        });
                        DialogManager.getInstance().showBuilder(builder, HallwayFragment.this.getActivity());
                        break;
                    }
                    case 0: // logged in
                    {
                        UserRole.getInstance().setCredentials(cred);
                        // Valid credentials start the meeting at once. Otherwise organizer
                        // settings are fetched first, and OrganizerSettingsCallback stores the
                        // protocol info before calling startMeeting.
                        if (cred.isValid())
                        {
                            HallwayFragment.this.startMeeting();
                        }
                        else
                        {
                            VideoStatus.getInstance().requestOrganizerSettings(cred, new OrganizerSettingsCallback());
                        }
                        break;
                    }
                    case 1: // locked out
                    {

                        HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                                R.string.Login_Account_Locked);
                        break;

                    }

                    // Statuses 1 and 2 show the same account-locked message.
                    case 2: // permanently locked out
                    {

                        HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                                R.string.Login_Account_Locked);
                        break;

                    }
                }
            }
            else
            {

                // Also reached when opResult is 1 but the credentials are null; that case lands in
                // the default Join_Failed_Message branch.
                switch (opResult)
                {
                    case 0: // invalid credentials
                    {
                        HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                                R.string.Login_Invalid_Credentials);
                        break;
                    }
                    case 23: // no plan associated with the account
                    {
                        HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                                R.string.Account_Doesnt_Have_G2M_Plan_Message);
                        break;
                    }
                    default:
                    {

                        HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                                R.string.Join_Failed_Message);
                        break;
                    }
                }

            }
            
        }

    }


    /**
     * Handles the organizer-settings reply requested after a login whose credentials were not
     * valid.
     */
    class OrganizerSettingsCallback implements RequestCallback
    {

        @Override
        public void onResult(int opResult, Object result)
        {
            switch (opResult)
            {
                case 1:
                {
                    // A success code with a null result falls through into the default error
                    // branch, as does every other code.
                    if (result != null)
                    {
                        OrganizerSettings info = (OrganizerSettings) result;
                        ProtocolInfo.getInstance().setInfo(info.getProtocolInfo());
                        startMeeting();
                        break;
                    }
                }

                default:
                {

                    HallwayFragment.this.showErrorDialog(R.string.Login_Error_Title,
                            R.string.Join_Failed_Message);

                    // The new Exception exists only to attach a stack trace to the log entry.
                    LogEntry
                        .error(
                            "HallwayFragment.GetOrganizerSettings call failed with code: " + opResult,
                            new Exception());

                }
            }
        }

    }

    /**
     * Handles the buttons of the password-reset dialog. The positive button opens the reset page
     * and then falls through, so every button dismisses the dialog and resumes sessionManager.
     */
    class PasswordResetListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            switch (whichButton)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    try
                    {
                        // The reset URL is formatted from a string resource with meetingManager's
                        // user name; when no activity can view it, a toast is shown instead.
                        startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(
                                R.string.Password_Reset_URL, meetingManager.getUserName()))));
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        Toast.makeText(getActivity(),
                            R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                    }
                default:
                {
                    dialog.dismiss();
                    sessionManager.resume();
                }

            }
        }
    }
    
    /**
     * Common failure exit: it dismisses any progress dialog and clears the stored credentials and
     * the logged-in flag. It then shows a dialog whose button or back key resumes sessionManager.
     */
    private void showErrorDialog(int titleId, int messageId)
    {

        ProgressDialogHelper.dismiss();

        UserRole cred = UserRole.getInstance();
        cred.setCredentials((SessionCredentials) null);
        sessionManager.getLoginState().setLoggedIn(false);
        
        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(
                getActivity(),
                3,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        sessionManager.resume();
                    }
                }, titleId, messageId);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialog.dismiss();
                    sessionManager.resume();
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
        DialogManager.getInstance().showBuilder(builder, getActivity());

    }
    
    /**
     * Skips building a new dialog while one is already showing; the dialog itself is built inside
     * runOnUiThread, so callers on any thread can use this method.
     */
    private void showLostConnectionDialog()
    {
        if (connectionDialog == null || connectionDialog.isShowing() == false)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                
                public void run()
                {
                    DialogInterface.OnClickListener connectionDisconnectButtonPushed = new ConnectionDialogListeners.ButtonHandler();
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(R.string.Lost_Connection_Title);
                    alert.setMessage(R.string.Lost_Connection);
                    alert.setPositiveButton(R.string.Try_Again, connectionDisconnectButtonPushed);
                    alert.setNegativeButton(R.string.Disconnect, connectionDisconnectButtonPushed);
                    alert.setOnKeyListener(new ConnectionDialogListeners.BackKeyHandler());
                    connectionDialog = alert.create();
                    // Touching outside does not close it, so it goes away only through its buttons
                    // or key handler.
                    connectionDialog.setCanceledOnTouchOutside(false);
                    connectionDialog.show();
                }
                
            });
        }
        
    }

    /**
     * Marks the login state as logged in before requesting the start, and registers this fragment
     * so onServiceResponse gets the result; the meeting id comes from MeetingManager's current
     * info.
     */
    private void startMeeting()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            // Get this running on the UI thread
            public void run()
            {               
                sessionManager.getLoginState().setLoggedIn(true);

                ProgressDialogHelper.show(getActivity(),
                        getString(R.string.Start_Meeting_ProgressDialogMessage), null);
                meetingManager.addListener(HallwayFragment.this);

                SessionCredentials credentials = UserRole.getInstance().getCredentials();

                DeviceUtils.startMeeting(credentials,
                        MeetingManager.getInstance().getMeetingInfo().getMeetingId().toString());
            }
        });

    }

    @Override
    public void onConnectionLost()
    {
        showLostConnectionDialog();
    }
    
    @Override
    public void onServiceResponse(int result)
    {
        // Removed first, so later responses do not reach this fragment until a new request re-adds
        // it.
        meetingManager.removeListener(HallwayFragment.this);

        // Code 1 needs no action here. Every other code except 6 goes through showErrorDialog,
        // which also resets the login state.
        switch (result)
        {
            case 0:
                showErrorDialog(R.string.Unable_to_start_meeting, R.string.Login_Invalid_Credentials);
                break;
            case 1:
                break;
            case 3:
                // Catch for completeness can never actually happen
                LogEntry
                        .error("Organizer login from HallWay returned IServiceResponseListener.MEETING_DOES_NOT_EXIST, this should never happen!",
                                new Exception());

                showErrorDialog(R.string.Unable_to_start_meeting,
                        R.string.Unexpected_error_try_again);
                break;
            case 2:
                showErrorDialog(R.string.Unable_to_start_meeting,
                        R.string.Unexpected_error_try_again);
                break;
            // Dismisses the progress dialog and asks whether to end other sessions. The builder is
            // prepared here, but the dialog is created and shown on the UI thread.
            case 6:
            {
                ProgressDialogHelper.dismiss();

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                final EndSessionListener listener = new EndSessionListener();

                dialogBuilder.setIcon(0);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setTitle(R.string.Start_Session);
                dialogBuilder.setMessage(getString(R.string.Start_session_end_other_sessions));
                dialogBuilder.setPositiveButton(R.string.Start_Button, listener);
                dialogBuilder.setNegativeButton(R.string.Cancel_Button, listener);

                final AlertDialog.Builder builder = dialogBuilder;
                getActivity().runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        endSessionDialog = builder.create();
                        endSessionDialog.setOnKeyListener(listener);
                        DialogManager.getInstance().showDialog(endSessionDialog, getActivity());
                    }
                });

                break;
            }

            case 20:
                showErrorDialog(R.string.Unable_to_start_meeting,
                        R.string.Webinar_Already_Running_On_Account);
                break;
            default:
                LogEntry
                        .error("Organizer login from HallWay returned unknown IServiceResponseListener code: "
                                + result + ", this should never happen!", new Exception());

                showErrorDialog(R.string.Unable_to_start_meeting,
                        R.string.Unexpected_error_try_again);
                break;

        }
    }
    
    /**
     * Only ever reveals the login row, never hides it, and only when the current user is not the
     * organizer.
     */
    @Override
    public void onMeetingInfoChanged(MeetingInfo info)
    {        
        // Ensure that we are still open before asking to go to a UI thread
        if (getActivity() != null)
        {
            // This callback could occur on a non-UI thread, so ensure GUI
            // updates happen on UI thread
            getActivity().runOnUiThread(new Runnable()
            {
                // Get this running on the UI thread
                public void run()
                {
                    if (!MeetingManager.getInstance().isOrganizer())
                    {
                        organizerLoginLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Message 45 is reported as handled whether or not the duplicate-attendee dialog was shown;
     * any other code is logged and left unhandled.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        boolean handled = false;

        switch (msg.what)
        {
            case 45:
            {
                // The dialog appears only when the meeting state is WebinarDuplicateAttendee.
                if (MeetingManager.getInstance().getMeetingInfo().getState() == MeetingStatus.State.WebinarDuplicateAttendee)
                {
                    new DuplicateAttendeeDialog().show(getActivity());
                }
                handled = true;
                break;
            }

            default:
            {
                LogEntry.warn("HallwayFragment: Unexpected handler message: " + msg.what);
            }
            break;
        }
        return handled;
    }
    
    /**
     * Copies the subject, start date and time, formatted meeting id and organizer name into the
     * views, skipping each value that is null. The date and time rows become visible only when a
     * start date exists.
     */
    void refreshMeetingDetails()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                synchronized (this)
                {
                    MeetingInfo info = MeetingManager.getInstance().getMeetingInfo();
                    if (info != null)
                    {
                        String s = info.getSubject();
                        if (s != null)
                        {
                            meetingSubjectText.setText(s);
                        }
                        Date dt = info.getStartDate();
                        if (dt != null)
                        {
                            String date = TimeTextUtil.formatDate(dt);
                            dateLayout.setVisibility(View.VISIBLE);
                            timeLayout.setVisibility(View.VISIBLE);
                            dateText.setText(date);
                            
                            String time = TimeTextUtil.formatTime(dt);                     
                            timeText.setText(time);
                        }
                        Long meetingId = info.getMeetingId();
                        if (meetingId != null)
                        {
                            String id = MeetingManager.formatMeetingId(meetingId.toString());
                            meetingIdText.setText(id);
                        }
                        organizerName = info.getOrganizerName();
                        if (organizerName != null)
                        {
                            organizerNameText.setText(organizerName);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Result 1 means the other sessions were ended: the progress message is replaced and the start
     * is retried with the listener still registered, so onServiceResponse receives the outcome.
     * Any other result removes the listener and shows the failure.
     */
    @Override
    public void onEndSessionResult(int result)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (result == 1)
                {
                    ProgressDialogHelper.dismiss();

                    ProgressDialogHelper.show(
                            getActivity(),
                            getString(R.string.Start_Meeting_ProgressDialogMessage), null);
                    SessionCredentials credentials = UserRole.getInstance().getCredentials();
                    DeviceUtils.startMeeting(credentials,
                            MeetingManager.getInstance().getMeetingInfo().getMeetingId().toString());
                }
                else
                {

                    meetingManager.removeListener(HallwayFragment.this);
                    showErrorDialog(R.string.End_Meeting_Error_Title,
                            R.string.Join_Failed_Message);
                }
            }
        });
    }

    /**
     * Interface callbacks that this screen ignores.
     */
    @Override
    public void onEncodedDataReceived(String encodedData)
    {
    }
    
    @Override
    public void onTextMessage(String msg)
    {
    }
    
    @Override
    public void onNotificationMessage(String msg)
    {
    }
    
    @Override
    public void onParticipantListChanged(String participantIdList)
    {
    }
    
    @Override
    public void onParticipantUpdated(String participantId)
    {
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.organizerloginLayout:
            {
                // The same LoginDialogFragment instance is shown again on every click.
                loginDialog.show(getFragmentManager(), "HallwayOrganizerLogin");
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    /**
     * Registers with MeetingManager and sessionManager for the fragment's lifetime, and resumes
     * sessionManager if it is not already running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loginDialog = new LoginDialogFragment();
        MeetingManager.getInstance().addListener(this);
        sessionManager.addListener(this);
        if (!sessionManager.isRunning())
        {
            sessionManager.resume();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.hallway, container, false);
        
        dateText = (TextView) v.findViewById(R.id.date);        
        timeText = (TextView) v.findViewById(R.id.time);
        dateLayout = (LinearLayout) v.findViewById(R.id.date_layout);
        timeLayout = (LinearLayout) v.findViewById(R.id.time_layout);

        meetingIdText = (TextView) v.findViewById(R.id.meeting_id);
        organizerNameText = (TextView) v.findViewById(R.id.organizername);
        meetingSubjectText = (TextView) v.findViewById(R.id.meeting_subject);
        organizerLoginLayout = (LinearLayout) v.findViewById(R.id.organizerloginLayout);
        organizerLoginLayout.setOnClickListener(this);
        
        // Otherwise the row keeps the visibility from the layout; onMeetingInfoChanged may reveal
        // it later.
        if (!MeetingManager.getInstance().isOrganizer())
        {
            organizerLoginLayout.setVisibility(View.VISIBLE);
        }

        // forward touches on the view to the hosting activity
        v.setOnTouchListener(this);
        // A new MANUAL-mode monitor is created on every view creation, but only the first one is
        // started.
        connectionMonitor = new ConnectionManager(ConnectionManager.Mode.MANUAL);
        if (firstResume)
        {
            connectionMonitor.start();
            firstResume = false;
        }
        return v;   
    }

    @Override
    public void onDestroy()
    {
        // The lost-connection dialog is dismissed before teardown, and the listeners added in
        // onCreate are removed afterwards.
        if (connectionDialog != null && connectionDialog.isShowing())
        {
            connectionDialog.dismiss();
        }
        super.onDestroy();
        sessionManager.removeListener(this);
        MeetingManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the details reflect whatever MeetingInfo holds at that moment.
        refreshMeetingDetails();
    }

    @Override
    public void onStop()
    {
        // dismiss the login dialog if it is showing
        if (loginDialog != null && loginDialog.getDialog() != null)
        {
            loginDialog.dismiss();
            sessionManager.resume();
        }
        super.onStop();
    }

    /**
     * Whether the touch is consumed depends entirely on the activity's onTouchEvent result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // delegate touches from the fragment to the hosting activity
        return getActivity().onTouchEvent(event);
    }
    
}
