/*
 * Runs the login screen: email and password fields, a login button, and links to forgot-password
 * and an optional free trial, which open browser URLs. The login button and the password field's
 * Go action are enabled only while LoginValidator accepts both fields, checked on every text
 * change. Logging in goes through the injected OrganizerModel. The fragment registers as its state
 * and error listener in onCreateView and removes itself in onDestroy. Its callbacks show progress
 * or error dialogs through runOnUiThread. The email is saved on pause and restored on start, and
 * the password is cleared each start.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.ui.views.ClearableEditText;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;
import roboguice.inject.InjectResource;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.EventDispatcher2;
import unnamed.EventType;
import unnamed.FocusHelper;
import unnamed.LogEntry;
import unnamed.LoginValidator;
import unnamed.NetworkManager;
import unnamed.OrganizerModel;
import unnamed.PreferenceStore;
import unnamed.SettingsFactory;
import unnamed.UiHelper;

/**
 * Shows the email and password fields and handles logging in.
 */
@ContextSingleton
public class LoginFragment extends RoboFragment implements
        OrganizerModel.LoginStateListener, OrganizerModel.LoginErrorListener, View.OnClickListener,
        TextView.OnEditorActionListener, View.OnKeyListener, DialogInterface.OnKeyListener, TextWatcher {

    /**
     * Injected by RoboGuice; performs the login and calls back into this fragment through the
     * state and error listener interfaces.
     */
    @Inject
    private OrganizerModel loginManager;

    /**
     * All view fields are assigned in onCreateView, so they must not be used before the view
     * exists.
     */
    private ClearableEditText emailField;
    private ClearableEditText passwordField;
    private Button loginButton;
    private Button emailClearButton;
    private Button passwordClearButton;
    /**
     * Holds the two fields in screen order so Next and Enter can move focus between them.
     */
    private FocusHelper focusHelper;
    private LoginValidator loginValidator;
    /**
     * Cached in onCreateView; the error callbacks and focusPasswordField use it instead of
     * getActivity().
     */
    private Activity activity;
    /**
     * One shared listener for every error dialog. Positive opens the commerce URL, negative clears
     * the password, and neutral clears it and refocuses it.
     */
    private ErrorDialogClickListener errorDialogListener;
    private Boolean largeLayout = false;

    /**
     * Read from a resource boolean; controls whether the free-trial layout is shown.
     */
    @InjectResource(R.bool.showFreeTrial)
    private boolean freeTrialEnabled;

    /**
     * Click listener for the buttons of the dialog that shows when a password reset is required.
     */
    class PasswordResetClickListener implements DialogInterface.OnClickListener {
        /**
         * Handles both buttons of the password reset dialog: only the positive one opens the reset
         * URL, and every button dismisses the dialog.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LogEntry.debug("findme: opening password reset URL");
                try {
                    // The reset token from loginManager is formatted into the URL string; if no
                    // app can open the URL, a toast is shown instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Password_Reset_URL, loginManager.getResetToken()))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
            dialog.dismiss();
        }
    }

    private class ErrorDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Opening the URL can fail when no app handles ACTION_VIEW; the toast covers that
                // case.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Global_Commerce_URL))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                passwordField.setText("");
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                focusPasswordField();
                passwordField.setText("");
                break;
            default:
                break;
            }

            // Dismissed after any button, including unrecognised ones.
            dialog.dismiss();
        }
    }

    /**
     * Clears the password and puts the focus on it.
     */
    private void focusPasswordField() {
        passwordField.setText("");
        passwordField.requestFocus();
        // Show the virtual keyboard again.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED brings the keyboard back even though attemptLogin hid it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Attempts to login with the credentials currently in the fields
     */
    private void attemptLogin() {
        // Dismiss the virtual keyboard
        UiHelper.hideKeyboard(activity);

        // only proceed if network is available!
        if (NetworkManager.getInstance().isConnected()) {
            // The raw field texts are passed as typed; results arrive later through the listener
            // callbacks.
            loginManager.login(emailField.getText().toString(), passwordField.getText().toString());
        } else {
            // Without a network connection no request is made; the same error listener is used, so
            // its buttons behave as in the login error dialogs.
            AlertDialog.Builder builder = DialogFactory.createDialog(getActivity(), 3, errorDialogListener, R.string.Lost_Connection_Title,
                    R.string.Lost_Connection);
            DialogManager.getInstance().show(builder.create(), getActivity());
        }
    }

    @Override
    public void onInvalidCredentials() {
        // The builder is made on the calling thread, but showing the dialog is posted to the UI
        // thread through runOnUiThread.
        AlertDialog.Builder builder = DialogFactory.createDialog(activity, 3, errorDialogListener, R.string.Login_Error_Title, R.string.Login_Invalid_Credentials);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(builder.create(), activity);
            }
        });
    }

    @Override
    public void onJoinFailed() {
        // Same pattern as onInvalidCredentials with the join-failed message.
        AlertDialog.Builder builder = DialogFactory.createDialog(activity, 3, errorDialogListener, R.string.Login_Error_Title, R.string.Join_Failed_Message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(builder.create(), activity);
            }
        });
    }
    @Override
    public void onAccountLocked() {
        // Same pattern with the account-locked message.
        AlertDialog.Builder builder = DialogFactory.createDialog(activity, 3, errorDialogListener, R.string.Login_Error_Title, R.string.Login_Account_Locked);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(builder.create(), activity);
            }
        });
    }

    @Override
    public void onNoG2mPlan() {
        // Uses dialog type 4 from DialogFactory, unlike the other error callbacks, which use type
        // 3.
        AlertDialog.Builder builder = DialogFactory.createDialog(activity, 4, errorDialogListener, R.string.Login_Error_Title,
                R.string.Account_Doesnt_Have_G2M_Plan_Message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(builder.create(), activity);
            }
        });
    }

    @Override
    public void onPasswordResetRequired() {
        // This dialog is built here rather than by DialogFactory because its buttons need
        // PasswordResetClickListener and the reset token.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        PasswordResetClickListener listener = new PasswordResetClickListener();
        builder.setTitle(R.string.Password_Reset_Required_Dialog_Title);
        builder.setMessage(R.string.Password_Reset_Required_Dialog_Message);
        builder.setNegativeButton(R.string.Close_button, listener);
        builder.setPositiveButton(R.string.Reset_Password_Button, listener);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show(builder.create(), getActivity());
            }
        });
    }

    @Override
    public void onLoggingIn() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is passed to showProgress; its DialogInterface key handler lets
                // Back cancel the login.
                UiHelper.showProgress(getActivity(), getString(R.string.Logging_In), LoginFragment.this);
            }
        });
    }

    @Override
    public void onLoggingInDone() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Paired with onLoggingIn; both run on the UI thread.
                UiHelper.dismissProgress();

            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.LoginButton:
            // The event is dispatched before attemptLogin, so it is counted even when there is no
            // network.
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.HOST_LOGIN_SELECTED));
            attemptLogin();
            break;
        case R.id.ForgotPassword:
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.HOST_FORGOTPASSWORD_SELECTED));
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Forgot_Password_URL)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(view.getContext(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.LoginFreeTrialButton:
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.HOST_FREETRAIL_SELECTED));
            String countryCode = NetworkManager.getInstance().getCountryCode();
            String isoLanguageCode =  AppUtils.getInstance().getLanguage();
            // For example "en" and "US" give "en_US", which is formatted into the sign-up URL.
            String language = isoLanguageCode + "_" + countryCode;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Sign_Up_URL, language)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(view.getContext(), R.string.Failed_To_Open_URL_Toast, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            // should never be reached
            CrashReporter.reportError("Default case for onClick() reached, this should not happen.", new Exception());
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login, container, false);

        if (SettingsFactory.getInstance().isTablet()) {
            // largeLayout stays false on phones; it is only ever set to true here.
            largeLayout = true;
        }

        // activity must be set before the listeners below can fire, since several handlers use it.
        activity = getActivity();

        loginValidator = new LoginValidator();

        // instantiate the email field
        emailField = (ClearableEditText)rootView.findViewById(R.id.LoginEmail);
        emailField.setOnEditorActionListener(this);
        emailField.addTextChangedListener(this);
        emailClearButton = (Button)rootView.findViewById(R.id.LoginEmailClearButton);
        emailField.setClearButton(emailClearButton);
        emailField.setOnKeyListener(this);

        // instantiate the password field
        passwordField = (ClearableEditText)rootView.findViewById(R.id.LoginPassword);
        passwordField.setOnEditorActionListener(this);
        passwordField.addTextChangedListener(this);
        passwordClearButton = (Button)rootView.findViewById(R.id.LoginPasswordClearButton);
        passwordField.setClearButton(passwordClearButton);
        passwordField.setOnKeyListener(this);

        // instantiate the login button
        loginButton = (Button)rootView.findViewById(R.id.LoginButton);
        loginButton.setOnClickListener(this);
        // The button starts disabled; afterTextChanged enables it once both fields pass
        // validation.
        UiHelper.disableButton(loginButton);

        // register EditTexts in the order they appear as we might have
        // to move focus in a circular fashion
        focusHelper = new FocusHelper();
        focusHelper.registerField(emailField);
        focusHelper.registerField(passwordField);

        // The forgot password link opens the reset page
        TextView forgotPassword = (TextView)rootView.findViewById(R.id.ForgotPassword);
        forgotPassword.setOnClickListener(this);

        View freeTrialLayout = rootView.findViewById(R.id.LoginFreeTrialLayout);
        // Some layouts may omit the free-trial section, so the button is looked up only when the
        // layout exists.
        if (freeTrialLayout != null) {
            // Show the free trial option only if @bool/showFreeTrial is true.
            freeTrialLayout.setVisibility(freeTrialEnabled ? View.VISIBLE : View.GONE);

            Button freeTrialButton = (Button)rootView.findViewById(R.id.LoginFreeTrialButton);
            freeTrialButton.setOnClickListener(this);
        }

        errorDialogListener = new ErrorDialogClickListener();

        // Registered last, after every field is assigned, because callbacks may touch the views
        // and errorDialogListener.
        loginManager.addStateListener(this);
        loginManager.addErrorListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // activity is set in onCreateView, the same method that registers the listeners, so this
        // skips removal when registration never happened.
        if (activity != null) {
            loginManager.removeStateListener(this);
            loginManager.removeErrorListener(this);
            LogEntry.debug("LoginFragment.onDestroy() called");
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // Soft-keyboard actions come with a null event; hardware keys are accepted only on
        // ACTION_DOWN so one press does not act twice.
        if (textView.hasFocus() && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (actionId) {
            // Go is offered only while input is valid (see afterTextChanged), so this path logs in
            // with validated fields.
            case EditorInfo.IME_ACTION_GO:
                attemptLogin();
                handled = true;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                focusHelper.advanceFocus(textView);
                handled = true;
                break;
            default:
                LogEntry.warn("LoginFragment: Unhandled case in onEditorAction");
                break;
            }
        }

        return handled;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;

        // Key handler for the progress dialog shown during login.
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_MENU:
            // menu is pressed when progress dialog is up
            // consume, but don't do anything
            handled = true;
            break;
        case KeyEvent.KEYCODE_BACK:
            // cancel the login operation and dismiss progress window
            loginManager.cancelLogin();
            UiHelper.dismissProgress();
            handled = true;
            break;
        default:
            // NOTE: we don't handle other keycodes
            break;
        }

        return handled;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        boolean handled = false;

        switch (keyCode) {
        // Arrow keys are consumed. Enter is handled on key up: it moves the focus to the login
        // button when the password field is focused and the button is enabled, else to the next field.
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            handled = true;
            break;
        case KeyEvent.KEYCODE_ENTER:
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (passwordField.hasFocus() && loginButton.isEnabled()) {
                    // Making the button focusable in touch mode lets requestFocus succeed while
                    // the device is in touch mode.
                    loginButton.setFocusableInTouchMode(true);
                    loginButton.requestFocus();
                } else {
                    // Moves to the next registered field, wrapping around as the helper's order
                    // allows.
                    focusHelper.advanceFocus(view);
                }
                handled = true;
            }
            break;
        default:
            break;
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        UiHelper.hideKeyboard(activity);
        // The email is saved on every pause so onStart can restore it; the password is never
        // stored.
        PreferenceStore.saveEmail(emailField.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // setText fires afterTextChanged, so the button and IME action are re-evaluated for the
        // restored email and empty password.
        emailField.setText(PreferenceStore.getSavedEmail());
        passwordField.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //called before the text is changed ...
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //called when text is changed ...
    }

    @Override
    public void afterTextChanged(Editable s) {
        //called after text is changed ...
        if (loginValidator.isValid(emailField.getText().toString(), passwordField.getText().toString())) {
            // Go on the password keyboard triggers attemptLogin through onEditorAction.
            passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);
            UiHelper.enableButton(loginButton);
        } else {
            // Set the field to 'Next' if the input is not valid.
            passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // With invalid input the password keyboard shows Next, which only moves focus.
            UiHelper.disableButton(loginButton);
        }
    }
}
