package com.pelvaro.saas.gototraining.ui.activity;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.event.join.JoinFailedEvent;
import com.pelvaro.saas.gototraining.event.join.JoinSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.join.PasswordRequiredEvent;
import com.pelvaro.saas.gototraining.event.join.SessionNotInProgressEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.service.JoinService;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.HallwayPolarisEventBuilder;
import com.pelvaro.saas.gototraining.ui.api.IJoinUi;
import com.pelvaro.saas.gototraining.ui.fragment.PasswordRequestDialogFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.JoinFailedDialogFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.RegistrationNotApprovedDialogFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.RetryJoinDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Shown while the JoinService joins the webinar; asks for the password and shows join errors.
 * Injected only through the JoinService's graph (see {@link IJoinBinder#inject(Object)}).
 */
public class HallwayActivity extends AppCompatActivity implements IJoinUi, View.OnClickListener,
        JoinFailedDialogFragment.ErrorDialogActionListener, RetryJoinDialogFragment.ErrorDialogActionListener,
        RegistrationNotApprovedDialogFragment.ErrorDialogActionListener {

    private static final String TAG_PASSWORD_DIALOG = "Password_Dialog";
    private static final String TAG_JOIN_FAILED_DIALOG = "Join_Failed_Dialog";

    @Inject
    Bus bus;
    @Inject
    JoinTimeProperties joinTimeProperties;
    @Inject
    HallwayPolarisEventBuilder hallwayPolarisEventBuilder;

    private IJoinBinder joinService;
    private boolean isBound;
    private boolean isBindRequested;
    private TextView subjectText;
    private TextView statusText;

    public static void start(Context context) {
        Intent intent = new Intent(context, HallwayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hallway);
        subjectText = (TextView) findViewById(R.id.hallway_subject_text);
        statusText = (TextView) findViewById(R.id.hallway_status_text);
        findViewById(R.id.hallway_cancel_button).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JoinService.bind(this, serviceConnection);
        isBindRequested = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isBound) {
            bus.unregister(this);
            isBound = false;
        }
        if (isBindRequested) {
            unbindService(serviceConnection);
            isBindRequested = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // the password dialog injects through the bound JoinService: it is shown again once bound
        DialogFragment passwordDialog = (DialogFragment) getFragmentManager().findFragmentByTag(TAG_PASSWORD_DIALOG);
        if (passwordDialog != null) {
            passwordDialog.dismissAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        cancelJoin();
    }

    @Override
    public void onClick(View v) {
        cancelJoin();
    }

    @Override
    public void inject(Object target) {
        joinService.inject(target);
    }

    private void onServiceBound() {
        joinService.inject(this);
        bus.register(this);
        joinTimeProperties.onHallwayShown();
        updateWebinarDetails(joinService.getWebinarDetails());

        IJoinBinder.IJoinState joinState = joinService.getJoinState();
        switch (joinState.getStatus()) {
            case NONE:
                joinService.joinSession();
                break;
            case PASSWORD_REQUIRED:
                showPasswordDialog();
                break;
            case FAILED:
                onJoinFailed(new JoinFailedEvent(joinState.getFailureReason()));
                break;
            default:
                break;
        }
    }

    private void cancelJoin() {
        if (hallwayPolarisEventBuilder != null) {
            hallwayPolarisEventBuilder.onHallwayCancelled();
        }
        if (joinService != null) {
            joinService.cancelJoin();
        }
        finish();
    }

    private void updateWebinarDetails(IWebinarDetails webinarDetails) {
        if (webinarDetails != null) {
            subjectText.setText(webinarDetails.getSubject());
        }
    }

    private void showPasswordDialog() {
        if (getFragmentManager().findFragmentByTag(TAG_PASSWORD_DIALOG) == null) {
            PasswordRequestDialogFragment.newInstance().show(getFragmentManager(), TAG_PASSWORD_DIALOG);
        }
    }

    @Override
    public void onRetrySelected() {
        statusText.setText(R.string.hallway_joining);
        joinService.joinSession();
    }

    @Override
    public void onEmailOrganizerSelected() {
        IWebinarDetails webinarDetails = joinService.getWebinarDetails();
        if (webinarDetails != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", webinarDetails.getOrganizerEmail(), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, webinarDetails.getSubject());
            startActivity(Intent.createChooser(intent, getString(R.string.action_send_email)));
        }
        cancelJoin();
    }

    @Override
    public void onDialogCanceled() {
        cancelJoin();
    }

    @Subscribe
    public void onWebinarDetailsReceived(WebinarDetailsReceivedEvent event) {
        updateWebinarDetails(event.getWebinarDetails());
    }

    @Subscribe
    public void onSessionNotInProgress(SessionNotInProgressEvent event) {
        statusText.setText(R.string.hallway_webinar_not_started);
    }

    @Subscribe
    public void onPasswordRequired(PasswordRequiredEvent event) {
        showPasswordDialog();
    }

    @Subscribe
    public void onJoinSuccessful(JoinSuccessfulEvent event) {
        hallwayPolarisEventBuilder.onSessionConnected();
        SessionActivity.start(this);
        finish();
    }

    @Subscribe
    public void onJoinFailed(JoinFailedEvent event) {
        DialogFragment dialogFragment;
        switch (event.getFailureReason()) {
            case USER_CANCELED_JOIN:
                finish();
                return;
            case REGISTRATION_WAITING:
                dialogFragment = RegistrationNotApprovedDialogFragment.newInstance(false);
                break;
            case REGISTRATION_DENIED:
                dialogFragment = RegistrationNotApprovedDialogFragment.newInstance(true);
                break;
            case WEBINAR_NOT_FOUND:
                dialogFragment = JoinFailedDialogFragment.newInstance(JoinFailedDialogFragment.WEBINAR_NOT_FOUND_ERROR);
                break;
            case REGISTRANT_NOT_FOUND:
                dialogFragment = JoinFailedDialogFragment.newInstance(JoinFailedDialogFragment.REGISTRANT_NOT_FOUND_ERROR);
                break;
            case JOINED_ON_OTHER_DEVICE:
                dialogFragment = JoinFailedDialogFragment.newInstance(JoinFailedDialogFragment.DUPLICATE_ATTENDEE_ERROR);
                break;
            case NETWORK_ERROR:
                dialogFragment = RetryJoinDialogFragment.newInstance(RetryJoinDialogFragment.NETWORK_ERROR);
                break;
            default:
                dialogFragment = RetryJoinDialogFragment.newInstance(RetryJoinDialogFragment.INTERNAL_ERROR);
                break;
        }
        if (getFragmentManager().findFragmentByTag(TAG_JOIN_FAILED_DIALOG) != null) {
            return;
        }
        dialogFragment.show(getFragmentManager(), TAG_JOIN_FAILED_DIALOG);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            JoinService.JoinBinder binder = (JoinService.JoinBinder) service;
            joinService = binder.getService();
            isBound = true;
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            isBound = false;
        }
    };
}
