/*
 * Home screen where a user types a webinar ID to reach its registration page, or goes to sign in
 * or to a free-trial link. A typed ID is cleaned and sent to the out-of-session controller. While
 * that check is pending, the register button stays disabled and the progress bar is shown. The
 * result comes back as a bus event: a valid ID opens the registration URL in a browser, and an
 * invalid one shows a dialog. Sign-in runs AuthActivity for a result, and success replaces this
 * screen with the organizer home screen. onResume sends the user to SessionActivity when the app
 * state is in session.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsInvalidEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsValidEvent;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.ui.AppContainer;
import com.pelvaro.saas.gototraining.ui.util.WebinarIdTextChangedListener;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class HomeScreenActivity extends BaseActivity implements View.OnClickListener, ActionMenuView.OnMenuItemClickListener {

    /**
     * Only the presence of this extra matters. Its value is never read.
     */
    public static final String INTENT_EXTRA_ROLE_NOT_SUPPORTED = "INTENT_EXTRA_ROLE_NOT_SUPPORTED";
    /**
     * Used to recognise the AuthActivity result in onActivityResult.
     */
    private static final int AUTH_ACTIVITY_REQUEST_CODE = 1;

    @Inject IFeedbackController feedbackController;
    @Inject IOutOfSessionController outOfSessionController;
    @Inject IAppStateModel appStateModel;
    @Inject JoinTelemetryModel joinTelemetryModel;
    @Inject FreeTrialEventBuilder freeTrialEventBuilder;
    /**
     * Inserted as the first format argument of the registration URL.
     */
    @WebinarServiceUrl @Inject String webinarServiceUrl;
    @Inject AppContainer appContainer;

    private ImageButton goToRegisterButton;
    private EditText webinarIdEditText;
    private ActionMenuView menuView;
    private ProgressBar progressBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkIsRoleSupported(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked only on a fresh start. After recreation the intent still carries the extra, and
        // checking again would show the dialog a second time.
        if (savedInstanceState == null) {
            checkIsRoleSupported(getIntent());
        }

        // The layout is inflated into the container that appContainer supplies, not set with
        // setContentView.
        ViewGroup container = appContainer.get(this);

        getLayoutInflater().inflate(R.layout.activity_main, container);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Menu items live in this ActionMenuView rather than the action bar. onCreateOptionsMenu
        // inflates into it.
        menuView = (ActionMenuView) findViewById(R.id.menu_view);
        menuView.setOnMenuItemClickListener(this);

        webinarIdEditText = (EditText) findViewById(R.id.webinar_id_edit_text);

        ImageButton clearTextButton = (ImageButton) findViewById(R.id.edit_text_clear_button);
        goToRegisterButton = (ImageButton) findViewById(R.id.go_to_register_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        TextView freeTrialLink = (TextView) findViewById(R.id.free_trial_link_textview);
        TextView organizerSignInButton = (TextView) findViewById(R.id.sign_in_link);

        // The button starts disabled. The text listener below is given both this button and the
        // clear button.
        goToRegisterButton.setEnabled(false);
        goToRegisterButton.setOnClickListener(this);

        freeTrialLink.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        organizerSignInButton.setOnClickListener(this);

        final WebinarIdTextChangedListener webinarIdTextChangedListener = new WebinarIdTextChangedListener(
                clearTextButton,
                goToRegisterButton);
        webinarIdEditText.addTextChangedListener(webinarIdTextChangedListener);

        webinarIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView webinarId, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers the Enter key on a hardware keyboard. Both actions are consumed
                // whether or not the ID passes the length check. Unlike the register button, this
                // path does not store the ID in appStateModel or telemetry.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_NULL) {
                    if(webinarIdTextChangedListener.isWebinarIdValid(webinarId.getText().toString())) {
                        validateWebinarId(webinarId.getText().toString());
                    } else {
                        webinarIdEditText.setError(getString(R.string.webinar_id_length_not_valid_error));
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a session is active the user is sent to SessionActivity. Otherwise any
        // pending-validation state is reset and the last manually entered ID is restored, which
        // also fires the text-changed listener.
        if (appStateModel.getAppState() == IAppStateModel.AppState.IN_SESSION) {
            SessionActivity.start(this);
        } else {
            enableRegisterButton();
            webinarIdEditText.setText(appStateModel.getLastManualJoinWebinarId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // appContainer is null after this point, so nothing may use it once the activity is
        // destroyed.
        appContainer.dispose();
        appContainer = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_screen, menuView.getMenu());
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Unknown item IDs return false so the click can be handled elsewhere.
        boolean eventHandled = true;

        switch (menuItem.getItemId()) {
            case R.id.action_top_faqs:
                TopFaqsActivity.start(this);
                break;
            case R.id.action_report_problem:
                feedbackController.reportProblem();
                break;
            case R.id.action_about_app:
                AboutAppActivity.start(this);
                break;
            default:
                eventHandled = false;
        }
        return eventHandled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.free_trial_link_textview:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sign_up_url))));
                    // Telemetry is recorded only if the browser launch succeeded, because an
                    // ActivityNotFoundException skips this line.
                    if (freeTrialEventBuilder!= null)
                        freeTrialEventBuilder.onFreeTrialAttempt();
                } catch (ActivityNotFoundException error) {
                    Toast.makeText(this, R.string.failed_to_open_url, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sign_in_link:
                // getActiveNetworkInfo returns null when there is no network, and that case counts
                // as unavailable here.
                if (isNetworkAvailable()) {
                    final Intent intent = new Intent(this, AuthActivity.class);
                    startActivityForResult(intent, AUTH_ACTIVITY_REQUEST_CODE);
                    // Must follow startActivityForResult so that it applies to the transition into
                    // AuthActivity.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.long_hold);
                } else {
                    Toast.makeText(this, R.string.check_network_and_try_again, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.go_to_register_button:
                final String webinarId = webinarIdEditText.getText().toString();
                // The raw text, dashes included, is stored. Cleaning happens only when the ID is
                // sent for validation or built into a URL.
                appStateModel.setLastManualJoinWebinarId(webinarId);
                joinTelemetryModel.setLastManualJoinId(webinarId);
                validateWebinarId(webinarId);
                break;

            case R.id.edit_text_clear_button:
                webinarIdEditText.setText("");
                // Also removes any length error set by the keyboard action.
                webinarIdEditText.setError(null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AUTH_ACTIVITY_REQUEST_CODE) {
            processAuthResult(resultCode, data);
        }
    }

    private void processAuthResult(int resultCode, Intent data) {
        // On success the organizer screen opens with a manual-login flag, and finish() keeps this
        // screen off the back stack. A cancel without data, or any other result code, does
        // nothing.
        if (resultCode == RESULT_OK) {
            final Intent intent = new Intent(this, OrganizerHomeScreenActivity.class);
            intent.putExtra("INTENT_EXTRA_MANUAL_LOGIN", true);
            startActivity(intent);
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null) {
            // The failure reason travels as a serializable enum under this extra key.
            final IAuthController.AuthFailureReason failureReason = (IAuthController.AuthFailureReason) data.getSerializableExtra("RESULT_EXTRA_FAILURE_REASON");
            notifyUserOfAuthFailure(failureReason);
        }
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isAvailable());
    }

    private void sendToRegistration(String webinarId) {
        // The text field is cleared only after the browser intent has started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getRegistrationUrl(webinarId)));
        startActivity(intent);
        webinarIdEditText.setText("");
    }

    private void validateWebinarId(String webinarId) {
        // Stays disabled until one of the two event handlers below calls enableRegisterButton.
        goToRegisterButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        outOfSessionController.validateWebinarId(cleanWebinarId(webinarId));
    }

    private String getRegistrationUrl(String webinarId) {
        return String.format(getString(R.string.registration_url_format), webinarServiceUrl, cleanWebinarId(webinarId));
    }

    private String cleanWebinarId(String webinarId) {
        // Strips every dash, then trims the ends. For example " 123-456-789 " becomes "123456789".
        // Spaces inside the ID are kept.
        return webinarId.replaceAll("-","").trim();
    }

    private void checkIsRoleSupported(Intent intent) {
        if (intent.hasExtra(INTENT_EXTRA_ROLE_NOT_SUPPORTED)) {
            showRoleNotSupportedDialog();
        }
    }

    private void showRoleNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.role_not_supported_message);
        builder.setTitle(R.string.role_not_supported_title);
        builder.setPositiveButton(R.string.action_close,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void notifyUserOfAuthFailure(IAuthController.AuthFailureReason failureReason) {
        // A user cancel shows nothing. A missing authority offers the web login. Every other
        // reason shows the generic failure dialog.
        switch (failureReason) {
            case USER_CANCELED:
                // no need to show anything.
                break;
            case NO_G2W_AUTHORITY:
                showNoG2WAuthorityDialog();
                break;
            default:
                showAuthUnknownFailureDialog();
                break;
        }
    }

    private void showNoG2WAuthorityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.auth_failure_no_authority);
        // A null listener means "no" just closes the dialog.
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_login_url)));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showAuthUnknownFailureDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.auth_unknown_failure);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    private void enableRegisterButton() {
        goToRegisterButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Subscribe
    public void onWebinarIdIsValidEventReceived(WebinarIdIsValidEvent event) {
        enableRegisterButton();
        sendToRegistration(event.getWebinarId());
    }

    @Subscribe
    public void onWebinarIdIsInvalidEventReceived(WebinarIdIsInvalidEvent event) {
        enableRegisterButton();
        String errorMessage;
        // Network errors and unknown webinars get their own messages. Any other reason falls back
        // to a generic error message.
        switch (event.getFailureReason()) {
            case NETWORK_ERROR:
                errorMessage = getString(R.string.message_network_not_available_dialog);
                break;
            case WEBINAR_NOT_FOUND:
                errorMessage = getString(R.string.schedule_or_edit_error_webinar_not_found);
                break;
            default:
                errorMessage = getString(R.string.message_error_has_occurred);
                break;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
}
