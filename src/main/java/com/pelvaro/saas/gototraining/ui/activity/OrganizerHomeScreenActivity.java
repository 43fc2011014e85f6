/*
 * Home screen for organizers. Users type a webinar ID and are sent to its registration page, and
 * the screen also lists upcoming webinars and offers menu actions and logout. The lookup runs
 * asynchronously: validateWebinarId disables the register button and shows the progress bar, then
 * asks outOfSessionController to check the cleaned ID. One of the @Subscribe handlers then
 * re-enables the button and either opens the registration URL or shows an error dialog.
 * goToRegisterButton and progressBar are shared between these steps, and onResume also resets
 * them.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsInvalidEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsValidEvent;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.fragment.UpcomingWebinarsFragment;
import com.pelvaro.saas.gototraining.ui.util.WebinarIdTextChangedListener;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class OrganizerHomeScreenActivity extends BaseActivity
	implements View.OnClickListener, ActionMenuView.OnMenuItemClickListener,
		UpcomingWebinarsFragment.onActionTakenListener {

	public static final String INTENT_EXTRA_ROLE_NOT_SUPPORTED =
		"INTENT_EXTRA_ROLE_NOT_SUPPORTED";
	public static final String INTENT_EXTRA_MANUAL_LOGIN =
		"INTENT_EXTRA_MANUAL_LOGIN";

	private static final String TAG_UPCOMING_WEBINARS_FRAGMENT =
		"Upcoming_Webinars_Fragment";

	@Inject IAuthController authController;
	@Inject IAppStateModel appStateModel;
	@Inject JoinTelemetryModel joinTelemetryModel;
	@Inject @WebinarServiceUrl String webinarServiceUrl;
	@Inject IFeedbackController feedbackController;
	@Inject IOutOfSessionController outOfSessionController;
	@Inject SchedulingEventBuilder schedulingEventBuilder;
	private ActionMenuView menuView;
	private ImageButton goToRegisterButton;
	private EditText webinarIdEditText;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizer_home_screen);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		menuView = (ActionMenuView) findViewById(R.id.menu_view);
		menuView.setOnMenuItemClickListener(this);

		ImageButton clearTextButton = (ImageButton) findViewById(
			R.id.edit_text_clear_button);
		goToRegisterButton =
			(ImageButton) findViewById(R.id.go_to_register_button);
		webinarIdEditText = (EditText) findViewById(R.id.webinar_id_edit_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// The button starts disabled. The text listener and onResume are what turn it back on.
		goToRegisterButton.setEnabled(false);
		goToRegisterButton.setOnClickListener(this);
		clearTextButton.setOnClickListener(this);

		final WebinarIdTextChangedListener webinarIdTextChangedListener =
			new WebinarIdTextChangedListener(clearTextButton, goToRegisterButton);
		webinarIdEditText.addTextChangedListener(webinarIdTextChangedListener);

		webinarIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME_NULL covers a hardware Enter key as well as the soft keyboard's Go action.
				if (actionId == EditorInfo.IME_ACTION_GO ||
					actionId == EditorInfo.IME_NULL) {
					// A well-formed ID starts a lookup, and a badly formed one only shows an
					// inline error. In both cases the event counts as handled. Unlike the register
					// button, this path does not record the ID as the last manual join.
					if (webinarIdTextChangedListener.isWebinarIdValid(
							v.getText().toString()))
						validateWebinarId(v.getText().toString());
					else
						webinarIdEditText.setError(
							getString(R.string.webinar_id_length_not_valid_error));
					handled = true;
				}
				return handled;
			}
		});

		Fragment fragment =
			getFragmentManager().findFragmentById(R.id.content_frame);
		// After recreation the FragmentManager restores the fragment that is already in the
		// container. Adding only when the container is empty or holds another type avoids stacking
		// a second list.
		if (fragment == null || (fragment instanceof UpcomingWebinarsFragment) == false) {
			getFragmentManager().beginTransaction().add(R.id.content_frame,
				UpcomingWebinarsFragment.newInstance(), TAG_UPCOMING_WEBINARS_FRAGMENT)
				.commit();
		}

		// Intent extras survive recreation. This check stops both dialogs from appearing again
		// after a rotation or a restore.
		if (savedInstanceState == null) {
			// Only the presence of this extra matters and its value is ignored. The manual-login
			// flag, by contrast, must be true.
			if (getIntent().hasExtra(INTENT_EXTRA_ROLE_NOT_SUPPORTED))
				showRoleNotSupportedDialog();

			if (getIntent().getBooleanExtra(INTENT_EXTRA_MANUAL_LOGIN, false))
				showOrganizerWelcomeDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the role dialog is handled for a new intent. The manual-login extra has no effect
		// here, and getIntent() still returns the original intent.
		if (intent.hasExtra(INTENT_EXTRA_ROLE_NOT_SUPPORTED))
			showRoleNotSupportedDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While a session is running the user is sent straight to the session screen. Otherwise
		// any lookup state left from before the pause is cleared and the last ID typed is
		// restored, which refills the field that sendToRegistration emptied.
		if (appStateModel.getAppState() == IAppStateModel.AppState.IN_SESSION)
			SessionActivity.start(this);
		else {
			enableRegisterButton();
			webinarIdEditText.setText(appStateModel.getLastManualJoinWebinarId());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items are inflated into the toolbar's ActionMenuView, not into the passed menu.
		// Clicks therefore arrive through onMenuItemClick, the listener set in onCreate.
		getMenuInflater().inflate(R.menu.menu_organizer_home_screen,
			menuView.getMenu());
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_top_faqs:
				TopFaqsActivity.start(this);
				break;
			case R.id.action_report_problem:
				feedbackController.reportProblem();
				break;
			case R.id.action_about_app:
				AboutAppActivity.start(this);
				break;
			case R.id.action_schedule_webinar:
				ScheduleWebinarActivity.start(this, RecurrenceType.SINGLE);
				// The call must follow the start so that the slide-up animation applies to that
				// transition.
				overridePendingTransition(R.anim.slide_in_up, R.anim.long_hold);
				break;
			case R.id.action_logout:
				showLogoutConfirmationDialog();
				break;
			default:
				handled = false;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_text_clear_button:
				webinarIdEditText.setText("");
				// Clearing the text also removes any length error left by the Go-key path.
				webinarIdEditText.setError(null);
				break;
			case R.id.go_to_register_button: {
				// The raw text, dashes included, is stored in both models. Only the copy sent for
				// validation is cleaned.
				String webinarId = webinarIdEditText.getText().toString();
				appStateModel.setLastManualJoinWebinarId(webinarId);
				joinTelemetryModel.setLastManualJoinId(webinarId);
				validateWebinarId(webinarId);
				break;
			}
			default:
				// no op
		}
	}

	@Override
	public void onUpcomingWebinarSelected(IWebinarDetails webinarDetails) {
		schedulingEventBuilder.onWebinarSummaryViewed(webinarDetails);
		// The summary-viewed event is logged before the screen opens. The false flag is passed
		// unchanged to WebinarSummaryActivity.
		WebinarSummaryActivity.start(this, webinarDetails.getWebinarKey(), false);
	}

	private void showRoleNotSupportedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.role_not_supported_message);
		builder.setTitle(R.string.role_not_supported_title);
		builder.setPositiveButton(R.string.action_close,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.show();
	}

	private void sendToRegistration(String webinarId) {
		// ACTION_VIEW hands the registration URL to whichever app handles it, normally a browser.
		// The field is then cleared.
		Intent intent = new Intent(Intent.ACTION_VIEW,
			Uri.parse(getRegistrationUrl(webinarId)));
		startActivity(intent);
		webinarIdEditText.setText("");
	}

	private void validateWebinarId(String webinarId) {
		// The button is disabled and the progress bar shown before the request, so a second tap
		// cannot start another lookup. Both event handlers undo this.
		goToRegisterButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		outOfSessionController.validateWebinarId(cleanWebinarId(webinarId));
	}

	private String getRegistrationUrl(String webinarId) {
		// The format string gets the service URL first and the cleaned ID second.
		return String.format(getString(R.string.registration_url_format),
			webinarServiceUrl, cleanWebinarId(webinarId));
	}

	private String cleanWebinarId(String webinarId) {
		// Dashes are removed first, then outer whitespace. For example, " 123-456-789 " becomes
		// "123456789", while an inner space such as "123 456" stays.
		return webinarId.replaceAll("-", "").trim();
	}

	private void showOrganizerWelcomeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.organizer_welcome_dialog_title);
		builder.setMessage(R.string.organizer_welcome_dialog_text);
		// A null listener still lets the dialog close itself when the button is tapped.
		builder.setPositiveButton(R.string.got_it, null);
		builder.setNegativeButton(R.string.send_feedback,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					feedbackController.sendFeedback();
					dialog.dismiss();
				}
			});
		builder.show();
	}

	private void showLogoutConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.logout_confirmation);
		builder.setNegativeButton(R.string.no, null);
		builder.setPositiveButton(R.string.yes,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The user is logged out first and the splash screen opens next. finish() then
					// removes this screen so Back cannot return to it.
					authController.logout();
					SplashActivity.start(OrganizerHomeScreenActivity.this, false);
					finish();
				}
			});
		builder.show();
	}

	private void enableRegisterButton() {
		goToRegisterButton.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}

	@Subscribe
	public void onWebinarIdIsValidEventReceived(WebinarIdIsValidEvent event) {
		enableRegisterButton();
		// The event's own ID is used, not the field text, which may have changed during the
		// lookup.
		sendToRegistration(event.getWebinarId());
	}

	@Subscribe
	public void onWebinarIdIsInvalidEventReceived(WebinarIdIsInvalidEvent event) {
		enableRegisterButton();
		String errorMessage;
		// Each known failure reason has its own message, and any other reason falls back to a
		// generic error.
		switch (event.getFailureReason()) {
			case WEBINAR_NOT_FOUND:
				errorMessage = getString(R.string.schedule_or_edit_error_webinar_not_found);
				break;
			case NETWORK_ERROR:
				errorMessage = getString(
					R.string.message_network_not_available_dialog);
				break;
			default:
				errorMessage = getString(R.string.message_error_has_occurred);
				break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errorMessage);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}

	@Subscribe
	public void onForceLogoutEventReceived(ForceLogoutEvent event) {
		// This follows the same steps as a confirmed logout, but without asking the user.
		authController.logout();
		SplashActivity.start(this, false);
		finish();
	}

	public static void start(Context context) {
		// No extras are attached, so neither startup dialog appears.
		Intent intent = new Intent(context, OrganizerHomeScreenActivity.class);
		context.startActivity(intent);
	}
}
