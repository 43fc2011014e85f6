package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Edits the subject of a webinar (all sessions of a series).
 */
public class WebinarTitleActivity extends BaseActivity implements View.OnClickListener {
    private static final String INTENT_EXTRA_WEBINAR_DETAILS = "INTENT_EXTRA_WEBINAR_DETAILS";
    private static final String INTENT_EXTRA_JUST_SCHEDULED = "INTENT_EXTRA_JUST_SCHEDULED";

    @Inject
    IAuthController authController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private IWebinarDetails webinarDetails;
    private EditText titleEditText;
    private ProgressBar progressBar;
    private View saveButton;

    public static void start(Context context, IWebinarDetails webinarDetails, boolean justScheduled) {
        Intent intent = new Intent(context, WebinarTitleActivity.class);
        intent.putExtra(INTENT_EXTRA_WEBINAR_DETAILS, webinarDetails);
        intent.putExtra(INTENT_EXTRA_JUST_SCHEDULED, justScheduled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_title);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.webinar_title_activity_title);

        webinarDetails = (IWebinarDetails) getIntent().getSerializableExtra(INTENT_EXTRA_WEBINAR_DETAILS);
        titleEditText = (EditText) findViewById(R.id.webinar_title_edit_text);
        titleEditText.setText(webinarDetails.getSubject());
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        outOfSessionController.updateWebinarSubject(webinarDetails.getWebinarKey(), titleEditText.getText().toString(), false);
    }

    @Subscribe
    public void onUpdateWebinarSuccessful(UpdateWebinarSuccessfulEvent event) {
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, SchedulingEventBuilder.EditSubAction.SUBJECT,
                getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false), null);
        finish();
    }

    @Subscribe
    public void onUpdateWebinarFailed(UpdateWebinarFailedEvent event) {
        saveButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, SchedulingEventBuilder.EditSubAction.SUBJECT,
                getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false), event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
