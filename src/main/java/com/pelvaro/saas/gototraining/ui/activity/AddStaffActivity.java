package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddCoOrganizersFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddCoOrganizersSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddPanelistsFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddPanelistsSuccessfulEvent;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Adds a panelist or an external co-organizer, by name and e-mail, to a webinar.
 */
public class AddStaffActivity extends BaseActivity implements View.OnClickListener {
    private static final String INTENT_EXTRA_WEBINAR_DETAILS = "INTENT_EXTRA_WEBINAR_DETAILS";

    @Inject
    IAuthController authController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private IWebinarDetails webinarDetails;
    private RadioGroup staffRoleGroup;
    private EditText nameEditText;
    private EditText emailEditText;
    private ProgressBar progressBar;
    private View saveButton;

    public static void start(Context context, IWebinarDetails webinarDetails) {
        Intent intent = new Intent(context, AddStaffActivity.class);
        intent.putExtra(INTENT_EXTRA_WEBINAR_DETAILS, webinarDetails);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.add_staff_activity_title);

        webinarDetails = (IWebinarDetails) getIntent().getSerializableExtra(INTENT_EXTRA_WEBINAR_DETAILS);
        staffRoleGroup = (RadioGroup) findViewById(R.id.staff_role_group);
        nameEditText = (EditText) findViewById(R.id.staff_name_edit_text);
        emailEditText = (EditText) findViewById(R.id.staff_email_edit_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        String name = nameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        if (isPanelist()) {
            outOfSessionController.addPanelist(webinarDetails.getWebinarKey(), name, email);
        } else {
            outOfSessionController.addExternalOrganizer(webinarDetails.getWebinarKey(), name, email);
        }
    }

    private boolean isPanelist() {
        return staffRoleGroup.getCheckedRadioButtonId() != R.id.staff_role_coorganizer;
    }

    private void onAdded() {
        sendStaffTelemetry(null);
        finish();
    }

    private void onAddFailed(Enum<?> failureReason) {
        saveButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        sendStaffTelemetry(failureReason.name());
        ScheduleWebinarActivity.showErrorDialog(this, failureReason);
    }

    private void sendStaffTelemetry(String failureReason) {
        IStaffMemberDetails.Role role = isPanelist() ? IStaffMemberDetails.Role.PANELIST : IStaffMemberDetails.Role.EXTERNAL_COORGANIZER;
        schedulingEventBuilder.onScheduleStaffAction(webinarDetails, SchedulingEventBuilder.StaffSubAction.ADD, role.toString(), failureReason);
    }

    @Subscribe
    public void onAddPanelistsSuccessful(AddPanelistsSuccessfulEvent event) {
        onAdded();
    }

    @Subscribe
    public void onAddPanelistsFailed(AddPanelistsFailedEvent event) {
        onAddFailed(event.getFailureReason());
    }

    @Subscribe
    public void onAddCoOrganizersSuccessful(AddCoOrganizersSuccessfulEvent event) {
        onAdded();
    }

    @Subscribe
    public void onAddCoOrganizersFailed(AddCoOrganizersFailedEvent event) {
        onAddFailed(event.getFailureReason());
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
